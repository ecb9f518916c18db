/*
 * Full-screen transparent guide dialog whose content block is pushed down by a top margin the
 * caller gives. showRemind makes the dialog non-cancelable and shows it. The exits differ in what
 * they post on the EventBus: a tap on the button posts ShowNewRemindEventMessage(true), a tap on
 * the content area posts it with false, and the back key posts nothing. Each exit ends in
 * dismissDialog, which calls Dialog.dismiss directly.
 */
package com.quavolix.eco.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.event.ShowNewRemindEventMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.event.EventBus;

/**
 * 这是一个新手指引框 全屏dialog<br/>
 * 指引内容按传入的上边距定位。
 *
 */
public class NewRemindDialog extends Dialog implements OnDismissListener, View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    private LinearLayout contentLayout;

    /**
     * Top margin in pixels, applied to the guide content once it has been laid out.
     */
    private int topMargin;

    public NewRemindDialog(Context context, int topMargin) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        this.topMargin = topMargin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3135)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 3135);
            return;
        }

        super.onCreate(savedInstanceState);
        setOnDismissListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.layout_dialog_new_remind);
        findViewById(R.id.button).setOnClickListener(this);
        // 延迟设置指引内容的位置
        contentLayout = (LinearLayout) findViewById(R.id.linear);
        // Delayed 10 ms so the layout pass has run and getWidth/getHeight return real sizes
        // instead of 0. With topMargin 240, the block keeps its size and sits 240 px below the
        // parent's top, with 10 px right and bottom margins. These are RelativeLayout params, so
        // they only take effect if the block's parent is a RelativeLayout.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3133)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3133);
                    return;
                }

                RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(contentLayout.getWidth(),
                        contentLayout.getHeight());
                layoutparam.setMargins(0, topMargin, 10, 10);
                contentLayout.setLayoutParams(layoutparam);
            }
        }, 10);

        // 如果点击指示框就关闭显示
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3134)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 3134);
                    return;
                }

                dismissDialog();

                // 发出新手指引的消息
                EventBus.getDefault().post(new ShowNewRemindEventMessage(false));
            }
        });
    }

    /**
     * 释放dialog（实际操作dismiss方法）
     */
    private void dismissDialog() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3136)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3136);
            return;
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3137)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 3137);
            return;
        }

        dismissDialog();

        // 发出新手指引的消息
        EventBus.getDefault().post(new ShowNewRemindEventMessage(true));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 3138)) {
            PatchProxy.accessDispatchVoid(new Object[]{dialog}, this, patchRedirect, false, 3138);
            return;
        }

        // The dismiss listener calls dismissDialog again; Dialog.dismiss on a dialog that is no
        // longer showing returns at once, so this does not recurse.
        dismissDialog();
    }

    private void showDialog() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3139)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3139);
            return;
        }

        // setCanceledOnTouchOutside(true) also turns cancelability on, so setCancelable(false)
        // must come after it to leave the dialog non-cancelable. The back key is handled in
        // onKeyDown instead.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        super.show();
    }

    /**
     * 显示那个特卖的新手指引
     */
    public void showRemind() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3140)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3140);
            return;
        }

        showDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, patchRedirect, false, 3141)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this, patchRedirect, false, 3141);
        }

        // Back is consumed and closes the guide without posting any EventBus message, unlike both
        // click paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
