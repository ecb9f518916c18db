/*
 * Shows a bottom-anchored, full-width input dialog with an emoji panel on top of an Activity, and
 * closes it when that Activity pauses. The constructor sets up the window and views. Callers then
 * use showInputWithHint to open with the keyboard or showWithHint to open with the emoji panel;
 * both end in showWithInputMode, which sets the soft-input state and the night mask before show().
 * onShow registers the lifecycle callbacks on the Application and onDismiss unregisters them, so
 * they run only while the dialog is shown. A layout listener on the input container tracks its
 * screen y through calcKeyboardDelta, treats a downward move as the keyboard closing, and reports
 * that to the optional IKeybordChangeListener.
 */
package com.oblatia.period.base.widget.inputbar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class CommonInputDialog extends VelmefenDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {
    private static final String logTag = CommonInputDialog.class.getSimpleName();

    private EditText editText;
    private EmojiLayout emojiLayout;
    private ImageView emojiToggleImageView;
    private View nightMaskView;
    private FrameLayout panelLayout;
    private LinearLayout actionLayout;
    private Button submitButton;
    private Activity activity;
    /** 记录上一个键盘位置, 为-1时表示为初始值 */
    private int lastKeyboardY = -1;
    /** 是否点击了表情按钮 */
    private boolean clickedEmojiButton = false;
    private boolean keyboardStateFlag = true;
    private DialogInterface.OnDismissListener dismissListener;
    private IKeybordChangeListener keybordChangeListener;
    /**
     * Defaults to false. When true, dispatchTouchEvent dismisses on a press that lands above the
     * input container.
     */
    private boolean dismissOnOutsideTouch;
    /**
     * Registered in onShow and unregistered in onDismiss, so only events that arrive while the
     * dialog is shown reach it. Each method compares against the owning activity, because the
     * Application delivers events for every Activity.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing the owner dismisses the dialog, so it does not stay attached while the
            // Activity is in the background.
            if (activity == CommonInputDialog.this.activity) {
                CommonInputDialog.this.dismiss();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destruction of the owner goes further than dismissing: release also drops the
            // references to the activity, the listener and the emoji layout.
            if (activity == CommonInputDialog.this.activity) {
                release();
            }
        }
    };

    public CommonInputDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // kept for the emoji layout and for matching lifecycle events.
        activity = (Activity) context;
        setContentView(R.layout.layout_common_edit_dialog);
        // The dialog is its own show and dismiss listener. External listeners are chained through
        // setDismissListener rather than replacing these.
        this.setOnDismissListener((DialogInterface.OnDismissListener) this);
        this.setOnShowListener((DialogInterface.OnShowListener) this);
        // initWindow needs the content view already set, and initViews needs the layout inflated
        // by setContentView to find its children.
        initWindow();
        initViews();
    }

    private void showWithInputMode(boolean isInput) {
        Window window = this.getWindow();
        if (window != null) {
            if (isInput) {
                // SOFT_INPUT_STATE_VISIBLE opens the keyboard with the dialog. SOFT_INPUT_STATE_HIDDEN
                // keeps it closed while the emoji panel is used.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // The night mask is shown or hidden again on every show, so a theme change between two
        // shows takes effect.
        if (BeanManager.getInstance().getIsNightMode(getContext())) {
            nightMaskView.setVisibility(View.VISIBLE);
        } else {
            nightMaskView.setVisibility(View.GONE);
        }
        show();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        actionLayout = findViewById(R.id.common_edit_dialog_panel_action_layout);
        panelLayout = findViewById(R.id.common_edit_dialog_panel_layout);
        editText = findViewById(R.id.common_edit_dialog_edit_text);
        submitButton = findViewById(R.id.common_edit_dialog_submit_btn);
        emojiLayout = findViewById(R.id.common_edit_dialog_emoji_layout);
        emojiToggleImageView = findViewById(R.id.common_edit_dialog_emoji_toggle_imv);
        // initEmoji must run after editText and emojiToggleImageView are found, because it links
        // both to the emoji layout.
        initEmoji();
        nightMaskView = findViewById(R.id.common_edit_dialog_night_mask_view);
        final View containerLayout = findViewById(R.id.common_input_bar_container_layout);
        // One array is reused for every layout pass to receive the container's on-screen x and y.
        final int[] location = new int[2];
        containerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                containerLayout.getLocationOnScreen(location);
                // A negative delta means the container now sits lower on screen than at the
                // previous pass. For example, the last y was 1200 and the new y is 1800, giving
                // -600. This is read as the keyboard closing.
                int heightDiff = calcKeyboardDelta(location[1]);
                LogUtils.d(logTag, "onLayoutChange...isClickEmojiBtn=" + clickedEmojiButton + ",state=" + heightDiff);
                if (heightDiff < 0) { // 键盘收起状态
                    if (!clickedEmojiButton) {
                        if (keyboardStateFlag) {
                        }
                    }
                    // The flag set by a touch on the emoji toggle or the text field is used for
                    // one collapse only and then cleared.
                    clickedEmojiButton = false;
                    if (keybordChangeListener != null) {
                        // Only false is ever reported here. Switching to the emoji panel also
                        // moves the container down, so it counts as the keyboard closing.
                        keybordChangeListener.onKeyboardVisibilityChange(false);// 点击表情，也算关闭了键盘
                    }
                }
            }
        });
    }

    /**
     * 初始化Emoji
     */
    private void initEmoji() {
        emojiLayout.setEtContent(editText); // 设置关联的etContent
        emojiLayout.setActivity(activity);
        emojiLayout.setAnimation(false); // 禁用切换动画
        emojiLayout.setShowCustomExpression(false);// 禁用自定义表情
        emojiLayout.setIbEmojiKeyboard(emojiToggleImageView);
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d(logTag, "fkEditText event=" + event.getAction() + ",isEmojiViewShowing="
                        + emojiLayout.isEmojiViewShowing());
                // A press on the text field while the emoji panel is open marks the coming layout
                // change as a panel switch.
                if (event.getAction() == MotionEvent.ACTION_DOWN && emojiLayout.isEmojiViewShowing()) {
                    clickedEmojiButton = true;
                }
                // Returning false lets the normal touch handling, such as focus and cursor
                // placement, go on.
                return false;
            }
        });

        emojiToggleImageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d(logTag, "mEmojiToggleImv...onTouch...action=" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The flag is set on release, because the panel switch and its layout change
                    // follow the tap.
                    clickedEmojiButton = true;
                }
                return false;
            }
        });
    }

    private void initWindow() {
        Window window = this.getWindow();
        // Without a window none of the layout settings can be applied, so setup stops here.
        if (window == null) {
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Window.setElevation exists only from API 21. Here it is set to zero on API 22 and up, so
        // no shadow is drawn around the bar.
        if (Build.VERSION.SDK_INT >= 22) {
            window.setElevation(0.0F);
        }
        // No dim and a transparent background, so only the input bar is visible, anchored at the
        // bottom at full display width.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is the display width in pixels. This lets the bar span the screen instead of
        // using the dialog's default width.
        p.width = display.getWidth();
        window.setAttributes(p);
        // A touch outside the window cancels the dialog. Touches inside the window but above the
        // bar are handled in dispatchTouchEvent.
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * 计算键盘位置的差值
     */
    private int calcKeyboardDelta(int y) {
        // A negative y gives 0 and leaves lastKeyboardY unchanged, so it can never become the
        // baseline.
        if (y < 0) {
            return 0;
        }
        // The first valid y after construction or after a dismiss only sets the baseline. For
        // example, y=1200 is stored and the method returns 0.
        if (lastKeyboardY < 0) {
            lastKeyboardY = y;
            return 0;
        }
        // The baseline moves with every reading, so each delta is measured against the previous
        // layout and not the first one.
        int delta = lastKeyboardY - y;
        lastKeyboardY = y;
        return delta;
    }

    private void unregisterLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        if (callbacks != null) {
            // Failures while unregistering are printed and swallowed, so dismiss and release still
            // finish.
            try {
                Application application = (Application) this.getContext().getApplicationContext();
                application.unregisterActivityLifecycleCallbacks(callbacks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public EditText getEditText() {
        return editText;
    }

    public EmojiLayout getEmojiLayout() {
        return emojiLayout;
    }

    public ImageView getEmojiToggleImageView() {
        return emojiToggleImageView;
    }

    public LinearLayout getActionLayout() {
        return actionLayout;
    }

    public FrameLayout getPanelLayout() {
        return panelLayout;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    /**
     * This is the terminal cleanup. After it, the emoji layout is null, so showWithHint,
     * showInputWithHint and showEmoji cannot be used on this instance.
     */
    public void release() {
        dismiss();
        unregisterLifecycleCallbacks(activityLifecycleCallbacks);
        activity = null;
        activityLifecycleCallbacks = null;
        emojiLayout = null;
        dismissListener = null;
    }

    public void setKeyboardStateFlag(boolean keyboardStateFlag) {
        this.keyboardStateFlag = keyboardStateFlag;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setDismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
        this.dismissOnOutsideTouch = dismissOnOutsideTouch;
    }

    public void setKeybordChangeListener(IKeybordChangeListener keybordChangeListener) {
        this.keybordChangeListener = keybordChangeListener;
    }

    @Override
    public void dismiss() {
        // Exceptions from the framework dismiss are printed and not thrown, so this can be called
        // from lifecycle callbacks and release without guarding.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, and the event is always passed on to super
        // afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View containerLayout = findViewById(R.id.common_input_bar_container_layout);
            final int[] location = new int[2];
            float y = event.getRawY();
            if (containerLayout != null) {
                containerLayout.getLocationOnScreen(location);
                // Raw y is in screen coordinates, like location[1]. For example, with the
                // container top at 1500, a press at y=800 is above the bar.
                if (location[1] > y) {
                    if (dismissOnOutsideTouch) {
                        dismiss();
                    }
                }
                LogUtils.d("ccm", "===y==" + y + "===location[1]==" + location[1]);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void showWithHint(String hint) {
        editText.setHint(hint);
        // The emoji panel is opened before show, and the soft input is hidden, so the dialog opens
        // on the panel.
        emojiLayout.show();
        showWithInputMode(false);
    }

    public void showEmoji() {
        emojiLayout.show();
    }

    public void showInputWithHint(String hint) {
        editText.setHint(hint);
        editText.requestFocus();
        // The keyboard is requested only when the emoji panel is not already open. Otherwise the
        // panel stays and the keyboard stays hidden.
        boolean inputShow = !emojiLayout.isEmojiViewShowing();
        showWithInputMode(inputShow);
    }

    public void setEmojiText(String content) {
        // Emoji codes in the text are turned into images sized 22dp by 22dp, converted to pixels
        // for the current device.
        editText.setText(EmojiConversionUtil.getInstance().createSizedEmojiText(QuavolixFramework.getContext(),
                content, DeviceUtils.dpToPx(QuavolixFramework.getContext(), 22.0F), DeviceUtils.dpToPx(QuavolixFramework.getContext(), 22.0F)));
        // The cursor goes to the end of the text. The content must be non-null, because its length
        // is read here.
        editText.setSelection(content.length());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // dismiss is called after the default back handling, and any error from a second dismiss
        // is swallowed by the override.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // emojiLayout is null after release, hence the check.
        if (emojiLayout != null) {
            emojiLayout.hideEmojiView();
        }
        // Resetting the baseline means the first layout pass of the next show only records a
        // position and cannot report a stale delta.
        lastKeyboardY = -1;
        unregisterLifecycleCallbacks(activityLifecycleCallbacks);
        try {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After release, activityLifecycleCallbacks is null, so the external listener reference is
        // dropped as well.
        if (activityLifecycleCallbacks == null) {
            dismissListener = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Application application = (Application) getContext().getApplicationContext();
        // The callbacks must be registered only after show and removed in onDismiss. Registering
        // them without that pairing would leave them attached after the dialog closes.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * The shown code only calls this with false, when the input container moves down.
     */
    public interface IKeybordChangeListener {
        /**
         * 键盘状态变化
         *
         * @param isKeyboardVisible true表示键盘显示
         */
        void onKeyboardVisibilityChange(boolean isKeyboardVisible);
    }

}
