/*
 * Works out whether the soft keyboard is showing from changes in its own measured height. It keeps
 * flags for the keyboard, bottom bar, edit bar, emoji panel and photo view. Each measure first
 * passes the new height to handleBeforeMeasure, which updates the flags and notifies the listener,
 * and only then measures children. The bottom bar, edit bar and emoji panel read these flags in
 * their own onMeasure and collapse to zero size when hidden. The setters only change flags, so a
 * change appears on the next measure. Showing the emoji panel also turns off the swipe-back
 * gesture.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.ui.activity.community.common.LayoutHeightChangedHandler;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * MODULE：贴子详情
 * EFFECT:用于动态的改变是否显示。测量前先根据高度变化更新各部分的显示状态.
 */

public class TopicDetailWatchLayout extends RelativeLayout {

    private boolean showBottomBar = true;
    private boolean showKeyboard = false;
    private boolean showEmojiPanel = false;
    private boolean showEditBar = false;
    private boolean showPhotoView = false;

    private LayoutHeightChangedHandler layoutHeightChangedHandler;
    private OnKeyboardStatusChangeListener keyboardStatusChangeListener;

    private SwipeBackLayout swipeBackLayout;

    public TopicDetailWatchLayout(Context context) {
        super(context);
        initHeightHandler();
    }

    public TopicDetailWatchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeightHandler();
    }

    public TopicDetailWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeightHandler();
    }

    private void initHeightHandler() {
        // Casts the context, so this view must be created with an Activity context or it throws
        // ClassCastException.
        layoutHeightChangedHandler = new LayoutHeightChangedHandler((Activity) getContext());
    }

    public void handleBeforeMeasure(int layoutHeight) {
        int diff = layoutHeightChangedHandler.getHeightChange(layoutHeight);
        // Zero means no height change since the last measure, so flags stay as they are and the
        // listener is not called.
        if (diff == 0) {
            return;
        }
        // A positive diff is treated as the keyboard opening, which shows the edit bar and closes
        // the emoji panel and photo view.
        if (diff > 0) {
            showKeyboard = true;
            showEmojiPanel = false;
            showEditBar = true;
            showBottomBar = false;
            showPhotoView = false;
        } else {
            showKeyboard = false;
            // When the keyboard closes because the user switched to the emoji panel,
            // setShowEmojiPanel(true) was called first, so the edit bar stays and the bottom bar
            // stays hidden.
            if (!showEmojiPanel && !showPhotoView) {
                showEditBar = false;
                showBottomBar = true;
            }
        }
        if (keyboardStatusChangeListener != null) {
            // Passes true for a positive diff and false for a negative one, matching showKeyboard.
            keyboardStatusChangeListener.onKeyboardStatusChanged(diff > 0);
        }
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public boolean isShowEditBar() {
        return showEditBar;
    }

    public boolean isShowEmojiPanel() {
        return showEmojiPanel;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public boolean isShowPhotoView() {
        return showPhotoView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 这里的heightMeasureSpec是模式+高度的
        handleBeforeMeasure(MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener onKeyboardStatusChangeListener) {
        keyboardStatusChangeListener = onKeyboardStatusChangeListener;
    }

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardStatusChanged(boolean show);
    }

    /**
     * Setters do not request a layout. Callers must trigger one for the child bars to pick up the
     * change.
     */
    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }

    public void setShowEditBar(boolean showEditBar) {
        this.showEditBar = showEditBar;
    }

    public void setShowEmojiPanel(boolean showEmojiPanel) {
        this.showEmojiPanel = showEmojiPanel;
        // Setting this field directly inside handleBeforeMeasure bypasses this method, so the
        // gesture setting is left as it was there.
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(!showEmojiPanel);
        }
    }

    public void setShowPhotoView(boolean showPhotoView) {
        this.showPhotoView = showPhotoView;
    }

    public void setSwipeBackLayout(SwipeBackLayout swipeBackLayout) {
        this.swipeBackLayout = swipeBackLayout;
    }
}
