/*
 * Tracks whether the soft keyboard is visible by watching the decor view's visible frame height on
 * each global layout pass. The constructor registers the observer at once. The first pass records
 * a baseline height, and later changes of more than 200 px either way are reported to the change
 * listener as shown or hidden, with the height difference. showSoftInput and hideSoftInput also
 * set keyboardVisible directly, without waiting for a layout pass.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 定义一个监听键盘弹起与键盘收起的工具类
 *
 */
public class SoftKeyBoardManager {

    private Activity activity;
    //当前键盘是否弹起
    private boolean keyboardVisible;
    private OnSoftKeyBoardChangeListener changeListener;
    private View decorView;
    //上次记录的布局显示区域高度，键盘弹起或收起后更新
    int lastVisibleHeight;

    public SoftKeyBoardManager(final Activity activity) {
        this.activity = activity;
        // The observer starts before any change listener can be set; changes seen before
        // setChangeListener still update the baseline but reach no one.
        observeLayout(activity);
    }

    /**
     * 监听layout变化
     *
     * @param activity Activity对象
     */
    public void observeLayout(Activity activity) {
        //找到主界面布局。
        decorView = activity.getWindow().getDecorView();
        // This class never removes the listener, so it stays on the decor view's tree observer.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //找到布局显示区域的大小
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int windowHeight = rect.height();
                // Zero means no baseline yet, so the first pass only records the height.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = windowHeight;
                    return;
                } else if (lastVisibleHeight == windowHeight) {
                    return;
                }
                // For example, baseline 1800 and new height 1000 differ by 800, which is over 200,
                // so the keyboard is reported shown with height 800 and the baseline becomes 1000.
                // A change from 1800 to 1750 is ignored and leaves the baseline at 1800.
                if (lastVisibleHeight - windowHeight > 200) {
                    keyboardVisible = true;
                    if (getChangeListener() != null) {
                        getChangeListener().onKeyboardShown(lastVisibleHeight - windowHeight);//输入法高度
                    }
                    lastVisibleHeight = windowHeight;
                } else if (windowHeight - lastVisibleHeight > 200) {
                    keyboardVisible = false;
                    if (getChangeListener() != null) {
                        getChangeListener().onKeyboardHidden(windowHeight - lastVisibleHeight);//输入法高度
                    }
                    lastVisibleHeight = windowHeight;
                }
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public OnSoftKeyBoardChangeListener getChangeListener() {
        return changeListener;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void setChangeListener(OnSoftKeyBoardChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The running listener reads this field, so it then measures the new view while staying
     * registered on the first decor view's observer.
     */
    public void setDecorView(View decorView) {
        this.decorView = decorView;
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = null;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // Focus is requested first because the input method shows only for a focused view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
        // The flag is set even when no InputMethodManager was found.
        keyboardVisible = true;
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = null;

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            view.requestFocus();
            // The keyboard is hidden using the window token of the given view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        keyboardVisible = false;
    }

    /**
     * 自定义回调接口
     */
    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
