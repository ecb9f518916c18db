/*
 * Abstract base for sign-in dialogs. The constructor inflates the subclass layout with no title
 * bar, makes the window background transparent and disables cancel on outside touch, then calls
 * initViews so subclasses can look up their views. showUcoinToast shows a centered custom toast
 * that reports a coin count.
 */
package com.oblatia.ecobase.view.signdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;

/**
 * 签到弹窗基础类
 */
public abstract class BaseSignDialog extends Dialog {

    /**
     * Redirect checked by PatchProxy.proxy in showUcoinToast; when the proxy reports the call as
     * supported, the method body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    public static final int STATE_IDLE = 0;

    public static final int STATE_ACTIVE = 1;

    public BaseSignDialog(@NonNull Context context) {
        super(context);
        // A layout id of 0 skips both the no-title request and setContentView;
        // requestWindowFeature has to come before setContentView.
        int contentLayoutId = getLayoutId();
        if (contentLayoutId != 0) {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(contentLayoutId);
        }

        // The alpha byte of this color is zero, so the window background is fully transparent and
        // only the layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        setCanceledOnTouchOutside(false);

        // This runs before any subclass field initializer or constructor body, so a subclass field
        // assigned here must have no initializer, or the initializer will overwrite it afterwards.
        initViews();

    }


    /**
     * 获取布局id
     *
     * @return 当前签到的布局id
     */
    public abstract int getLayoutId();


    /**
     * 初始化view
     */
    public abstract void initViews();

    /**
     * 初始化监听
     */
    public abstract void initListeners();

    public void showUcoinToast(int ucoinCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(ucoinCount)}, this, quickRedirect, false, 2091, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Toast toast = new Toast(getContext());
        // The layout is inflated with a null root, so its root layout params are ignored, and the
        // toast shows this custom view.
        View toastView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.dialog_sign_result, null, false);
        // The count is passed to the template as a string, e.g. ucoinCount 5 is passed as "5".
        String ucoinStr = String.format(getContext().getResources().getString(R.string.sign_get_ucoins), String.valueOf(ucoinCount));
        TextView getUcoin = (TextView) toastView.findViewById(R.id.tv_get_ucoins);
        getUcoin.setText(ucoinStr);

        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
