/*
 * Default delegate. It sets the web page title in the SDK title bar, sends a Taobao user id to the
 * server through EcoHttpManager, and forwards order-log requests to EcoTaeOrderLogMapUtil. Binding
 * first notifies the web-view listener synchronously, then queues a background task that calls the
 * bind endpoint. Each public method first offers the call to an installed patch redirect and skips
 * its own body when the redirect takes it.
 */
package com.oblatia.ecobase.ecotae;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.sdk.android.session.model.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

public class AliTaeCustomImpl implements AliTaeActivityCustomDelegate {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setTitle(Activity activity, String title) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{activity,title},this,changeQuickRedirect,false,3488)) {
                PatchProxy.accessDispatchVoid(new Object[]{activity,title},this,changeQuickRedirect,false,3488);
                return;
            }
        }
        // Empty titles are ignored, and so is an activity whose layout lacks the title bar view.
        if (!TextUtils.isEmpty(title)) {
            TextView tv_title = (TextView) activity
                    .findViewById(R.id.com_taobao_nb_sdk_web_view_title_bar_title);
            if (tv_title != null){
                tv_title.setText(title);
            }
        }
    }

    @Override
    public void bindUser(Context context, User user) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{context, user},this,changeQuickRedirect,false,3489)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, user},this,changeQuickRedirect,false,3489);
                return;
            }
        }
        // Binds using only the user's id field.
        bindTaobao(context, user.id);
    }
    @Override
    public void recordOrderLog(Context context,String orderId,int type){
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{context, orderId,type},this,changeQuickRedirect,false,3490)) {
                PatchProxy.accessDispatchVoid(new Object[]{context,orderId,type},this,changeQuickRedirect,false,3490);
                return;
            }
        }
        EcoTaeOrderLogMapUtil.uploadOrderLog(context,orderId,type);
    }
    public void bindTaobao(final Context context, final String userId) {
        if (changeQuickRedirect != null){
            if (PatchProxy.isSupport(new Object[]{context, userId},this,changeQuickRedirect,false,3491)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, userId},this,changeQuickRedirect,false,3491);
                return;
            }
        }
        if (WebViewController.getInstance().getWebViewListener() != null) {
            // Concatenating with "" turns the id into a string, so a null id reaches the listener
            // as "null".
            WebViewController.getInstance().getWebViewListener().handleBindTaobao(userId + "");
        }
        // The network call runs on the IO task queue. The queue is given the application context,
        // while the task body below still uses the context passed in.
        ThreadUtil.addTaskIoMsg(context.getApplicationContext(), false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                if (changeQuickRedirect != null){
                    if (PatchProxy.isSupport(new Object[]{},this,changeQuickRedirect,false,3487)) {
                        return PatchProxy.accessDispatch(new Object[]{},this,changeQuickRedirect,false,3487);
                    }
                }
                try {
                    // When no network is available, a toast is shown instead of calling the bind
                    // endpoint.
                    if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                        if (EcoHttpManager.getInstance().bindTaobaoUser(new HttpHelper(), context, userId).isSuccess()) {
                        }
                    } else {
                        ToastUtils.show(context, context.getResources().getString(R.string.network_broken));
                    }

                } catch (Exception e) {
                    // Any exception from the request is printed and swallowed, so the caller never
                    // learns that a bind failed.
                    e.printStackTrace();
                }
                // The task returns no result, and onFinish does nothing with it.
                return null;
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }

}
