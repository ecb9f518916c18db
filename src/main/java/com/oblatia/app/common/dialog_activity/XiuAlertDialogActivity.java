/*
 * Shows an alert dialog by starting this activity in a new task and building the dialog inside it.
 * Each static show method first asks XiuAlertDialogUtils whether the top page is blocked, then
 * stores the caller's listener in a static list and passes only its hashCode and the texts as
 * intent extras. onCreate reads the extras, builds the dialog and shows it. Button clicks look the
 * listener up again by hashCode, forward the click and finish the activity. onDestroy then removes
 * that listener from the shared list.
 */
package com.oblatia.app.common.dialog_activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个中间的Activity接收者，点击返回键时，执行关闭界面
 */
public class XiuAlertDialogActivity extends VelmefenActivity {
    private static final String TAG = "XiuAlertDialog";

    private String title;
    private String content;
    /**
     * Null or empty button texts are skipped in buildAndShowDialog, so the dialog keeps its own
     * default texts.
     */
    private String cancelText;
    private String okText;
    /**
     * Extra keys shared by the static show methods and initData. If a key is changed on one side
     * only, initData reads its default value.
     */
    private static final String KEY_TITLE = "title_key";
    private static final String KEY_CONTENT = "content_key";
    private static final String KEY_CANCEL = "cancle_key";
    private static final String KEY_OK = "ok_key";
    private static final String KEY_ONE_BUTTON = "one_button";
    private static final String KEY_ONE_BUTTON_TEXT = "one_button_text";
    private static final String KEY_ONE_BUTTON_TEXT_COLOR = "one_button_textcolor";
    private static final String KEY_LISTENER_HASHCODE = "listener_hashcode_key";
    /**
     * Listeners cannot travel in an Intent, so they wait here between the show call and the
     * activity. Each activity finds its own by the hashCode passed under KEY_LISTENER_HASHCODE.
     * The list is static and shared by every dialog activity in the process.
     */
    private static List<XiuAlertDialog.onDialogClickListener> listeners = new ArrayList<>();
    private static final String KEY_CAN_TOUCH_OUTSIDE = "is_can_touch_outside_key";

    // 底部单一按钮
    private boolean oneButton;
    private String oneButtonText;
    /**
     * Integer.MIN_VALUE, the default read in initData, means the dialog's own ok text color is
     * kept.
     */
    private int oneButtonTextColor;

    /**
     * Integer.MIN_VALUE when the caller passed no listener.
     */
    private int listenerHashCode;
    /**
     * True unless a WithUnableOutsideTouch variant started the activity. It decides whether the
     * back key closes the dialog. Outside touches are always disabled in buildAndShowDialog.
     */
    private boolean canTouchOutside;
    private XiuAlertDialog dialog;

    /**
     * 使用默认按钮文字弹出对话框，参见：{@link #showDialog(Context, String, String, String, String, XiuAlertDialog.onDialogClickListener)}
     *
     * @param context  上下文
     * @param title    弹窗标题
     * @param content  弹窗文本
     * @param listener 回调接口
     */
    public static void showDialog(Context context, String title, String content, final XiuAlertDialog.onDialogClickListener listener) {
        // Null button texts are skipped when the dialog is built, so the default ok and cancel
        // texts remain.
        showDialog(context, title, content, null, null, listener);
    }

    /**
     * 弹出不可通过返回键或点击外部区域关闭的对话框
     *
     * @param context     弹窗所在的当前Activity
     * @param title       弹窗标题
     * @param content     弹窗文本
     * @param okText      确定按钮的文本
     * @param cancelText  取消按钮的文本
     * @param listener    回调接口
     */
    public static void showDialogWithUnableOutsideTouch(Context context, String title, String content, String okText, String cancelText, final XiuAlertDialog.onDialogClickListener listener) {
        // When the top page is blocked, nothing is shown and the listener is never added, so the
        // caller gets neither onOk nor onCancle.
        if (XiuAlertDialogUtils.getInstance().isCurrentPageBlocked()) {
            LogUtils.i(TAG, "ignore this dialog, title=" + title);
            return;
        }
        // Added before startActivity so the entry exists by the time the activity looks it up.
        if (listener != null) {
            listeners.add(listener);
        }
        Intent intent = new Intent(context, XiuAlertDialogActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_OK, okText);
        intent.putExtra(KEY_CANCEL, cancelText);
        if (listener != null) {
            // Only the hashCode travels in the intent. Two listeners with equal hashCodes resolve
            // to whichever was added first.
            intent.putExtra(KEY_LISTENER_HASHCODE, listener.hashCode());
        }
        // Disables closing by the back key; see onBackPressed and buildAndShowDialog.
        intent.putExtra(KEY_CAN_TOUCH_OUTSIDE, false);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 以 Activity 方式弹出对话框
     *
     * @param context    上下文
     * @param title      弹窗标题
     * @param content    弹窗文本
     * @param okText     确定按钮的文本
     * @param cancelText 取消按钮的文本
     * @param listener   回调接口
     */
    public static void showDialog(Context context, String title, String content, String okText, String cancelText, final XiuAlertDialog.onDialogClickListener listener) {
        if (XiuAlertDialogUtils.getInstance().isCurrentPageBlocked()) {
            LogUtils.i(TAG, "ignore this dialog, title=" + title);
            return;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        Intent intent = new Intent(context, XiuAlertDialogActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_OK, okText);
        intent.putExtra(KEY_CANCEL, cancelText);
        if (listener != null) {
            intent.putExtra(KEY_LISTENER_HASHCODE, listener.hashCode());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /*************************** 底部单个按钮 start *********************************/

    /**
     * 展示带确定按钮的对话框(按钮文字颜色为单独设置)
     *
     * @param context      上下文
     * @param title        弹窗标题
     * @param content      弹窗内容
     * @param oneButtonText 单个按钮显示的文字
     * @param textColor    按钮文字颜色，Integer.MIN_VALUE 表示默认
     * @param listener     对话框监听器
     */
    public static void showOneButtonDialog(Context context, String title, String content, String oneButtonText, int textColor, final XiuAlertDialog.onDialogClickListener listener) {
        if (XiuAlertDialogUtils.getInstance().isCurrentPageBlocked()) {
            LogUtils.i(XiuAlertDialogActivity.TAG, "ignore this dialog, title=" + title);
            return;
        }

        if (listener != null) {
            listeners.add(listener);
        }

        Intent intent = new Intent(context, XiuAlertDialogActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        // KEY_CAN_TOUCH_OUTSIDE is not set here, so initData defaults it to true and the back key
        // still cancels the dialog.
        intent.putExtra(KEY_ONE_BUTTON, true);
        intent.putExtra(KEY_ONE_BUTTON_TEXT, oneButtonText);
        // Integer.MIN_VALUE passes through unchanged as the marker for the default color.
        intent.putExtra(KEY_ONE_BUTTON_TEXT_COLOR, textColor);
        if (listener != null) {
            intent.putExtra(KEY_LISTENER_HASHCODE, listener.hashCode());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 展示带确定按钮的对话框,不可点击Dialog以外的区域关闭Dialog(按钮文字颜色为单独设置)
     *
     * @param context      上下文
     * @param title        弹窗标题
     * @param content      弹窗内容
     * @param oneButtonText 单个按钮显示的文字
     * @param textColor    按钮文字颜色，Integer.MIN_VALUE 表示默认
     * @param listener     对话框监听器
     */
    public static void showOneButtonDialogWithUnableOutsideTouch(Context context, String title, String content, String oneButtonText, int textColor, final XiuAlertDialog.onDialogClickListener listener) {
        if (XiuAlertDialogUtils.getInstance().isCurrentPageBlocked()) {
            LogUtils.i(XiuAlertDialogActivity.TAG, "ignore this dialog, title=" + title);
            return;
        }

        if (listener != null) {
            listeners.add(listener);
        }

        Intent intent = new Intent(context, XiuAlertDialogActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_ONE_BUTTON, true);
        intent.putExtra(KEY_ONE_BUTTON_TEXT, oneButtonText);
        intent.putExtra(KEY_ONE_BUTTON_TEXT_COLOR, textColor);
        if (listener != null) {
            intent.putExtra(KEY_LISTENER_HASHCODE, listener.hashCode());
        }
        intent.putExtra(KEY_CAN_TOUCH_OUTSIDE, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*************************** 底部单个按钮 end *********************************/

    @Override
    public void onBackPressed() {
        // When canTouchOutside is false, the back key is swallowed entirely: super is not called,
        // the activity stays open and no callback fires.
        if (canTouchOutside) {
            // super finishes the activity first. The listener can still be found afterwards
            // because it is only removed in onDestroy.
            super.onBackPressed();
            XiuAlertDialog.onDialogClickListener listener = findClickListener();
            if (listener != null) {
                listener.onCancle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is attached, so it runs ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // SCREEN_ORIENTATION_BEHIND takes the orientation of the activity underneath, so showing
        // the dialog does not rotate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        super.onCreate(savedInstanceState);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt > Build.VERSION_CODES.DONUT) {
            //设置Activity动画为none
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
        titleBarCommon.setCustomTitleBar(-1);
        // initData must run first, because buildAndShowDialog reads every field it fills.
        initData();
        buildAndShowDialog();
    }

    /**
     * 创建对话框
     */
    private void buildAndShowDialog() {
        // Each call replaces the dialog reference. The earlier instance is not dismissed here.
        dialog = null;
        dialog = new XiuAlertDialog(this, title, content);
        // Outside touches never dismiss the dialog. canTouchOutside only controls setCancelable,
        // that is, whether the back key cancels it.
        dialog.setCanceledOnTouchOutside(false);
        if (!canTouchOutside) {
            dialog.setCancelable(false);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setCancelText(cancelText);
        }
        if (!TextUtils.isEmpty(okText)) {
            dialog.setOkText(okText);
        }
        // Example: oneButton true, oneButtonText "OK" and color Integer.MIN_VALUE set the ok text,
        // keep its default color and switch to single-button mode. With an empty oneButtonText the
        // dialog keeps both buttons with default texts, because one-button launches leave okText
        // and cancelText null.
        if (oneButton && !TextUtils.isEmpty(oneButtonText)) {
            dialog.setOkText(oneButtonText);
            if (oneButtonTextColor != Integer.MIN_VALUE) {
                dialog.setOkTextColor(oneButtonTextColor);
            }
            dialog.setSingleButtonMode();
        }
        // Both callbacks forward to the caller's listener while it is still in the list, then
        // finish the activity. Finishing leads to onDestroy, which removes the listener.
        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                XiuAlertDialog.onDialogClickListener listener = findClickListener();
                if (listener != null) {
                    listener.onOk();
                }
                XiuAlertDialogActivity.this.finish();
            }

            @Override
            public void onCancle() {
                XiuAlertDialog.onDialogClickListener listener = findClickListener();
                if (listener != null) {
                    listener.onCancle();
                }
                XiuAlertDialogActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * 根据hashCode找到listener
     */
    private XiuAlertDialog.onDialogClickListener findClickListener() {
        // Linear search that returns the first match. Returns null when the caller gave no
        // listener or the listener was already removed.
        XiuAlertDialog.onDialogClickListener listener = null;
        for (XiuAlertDialog.onDialogClickListener onDialogClickListener : listeners) {
            if (onDialogClickListener.hashCode() == listenerHashCode) {
                listener = onDialogClickListener;
                break;
            }
        }
        return listener;
    }

    /**
     * Defaults when an extra is absent: oneButton false, color and listener hash
     * Integer.MIN_VALUE, canTouchOutside true.
     */
    private void initData() {
        title = getIntent().getStringExtra(KEY_TITLE);
        content = getIntent().getStringExtra(KEY_CONTENT);
        cancelText = getIntent().getStringExtra(KEY_CANCEL);
        okText = getIntent().getStringExtra(KEY_OK);
        // 底部单个按钮
        oneButton = getIntent().getBooleanExtra(KEY_ONE_BUTTON, false);
        oneButtonText = getIntent().getStringExtra(KEY_ONE_BUTTON_TEXT);
        oneButtonTextColor = getIntent().getIntExtra(KEY_ONE_BUTTON_TEXT_COLOR, Integer.MIN_VALUE);
        listenerHashCode = getIntent().getIntExtra(KEY_LISTENER_HASHCODE, Integer.MIN_VALUE);
        canTouchOutside = getIntent().getBooleanExtra(KEY_CAN_TOUCH_OUTSIDE, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When nothing matches, remove(null) leaves the list unchanged, because the show methods
        // never add null.
        XiuAlertDialog.onDialogClickListener listener = findClickListener();
        listeners.remove(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeActivity in onResume for the statistics agent.
        AnalysisClickAgent.pauseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisClickAgent.resumeActivity(this);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores both arguments, so this activity never animates on open or close, whatever
        // animation the caller requests.
        super.overridePendingTransition(0, 0);
    }
}
