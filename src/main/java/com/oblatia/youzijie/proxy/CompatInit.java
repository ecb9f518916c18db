/*
 * Singleton app helper that links login events, the jump listener and extended operations. Dagger
 * injects the jump listener and account manager before use. registerListeners subscribes this
 * object to the default EventBus and installs the jump listener on EcoEventDispatcher. Each
 * LoginEvent then queues the topic block task and, on success, sends operation -5000. The nested
 * ToastHandler turns messages into toasts according to their what code.
 */
package com.oblatia.youzijie.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.ecobase.event.EcoEventDispatcher;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.youzijie.app.LoginStatusCallback;
import com.oblatia.youzijie.app.PSApplication;
import com.oblatia.youzijie.data.user.AccountDO;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CompatInit implements LoginStatusCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ToastHandler toastHandler;

    @Inject
    EcoJumpListener ecoJumpListener;

    @Inject
    IAccountManager<AccountDO> accountManager;

    @Inject
    public CompatInit() {
    }

    public void registerListeners(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5924, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        // Registration must happen before LoginEvents are posted, or onEventMainThread misses
        // them; this object stays subscribed because nothing here unregisters it.
        EventBus.getDefault().register(this);

        //设置跳转监听
        EcoEventDispatcher manager = EcoEventDispatcher.getInstance();
        // ecoJumpListener is only set by injection, so this object must come from the injector and
        // not from a plain new call.
        manager.setListener(ecoJumpListener);
    }

    public void loadTopicBlockList(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5925, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        // The work is queued on TaskManager under the name "query-topic-block-list" rather than
        // run on the caller's thread.
        TaskManager.getInstance().submit("query-topic-block-list", new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void sendFirstOperation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5926, new Class[0], void.class).isSupported) {
            return;
        }
        // Fixed operation codes are dispatched with an empty string payload here and a null
        // payload in sendSecondOperation.
        ExtendOperationController.getInstance().dispatchOperation(76767676, "");
    }

    public void sendSecondOperation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5927, new Class[0], void.class).isSupported) {
            return;
        }
        ExtendOperationController.getInstance().dispatchOperation(79797979, null);
    }

    /**
     * greenrobot EventBus finds this method by its name and delivers the event on the main thread.
     */
    public void onEventMainThread(LoginEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5928, new Class[]{LoginEvent.class}, void.class).isSupported) {
            return;
        }
        // The event carries no context, so the application context is used; the reload happens
        // whether login succeeded or failed.
        loadTopicBlockList(PSApplication.getContext());
        if (event.success) {
            ExtendOperationController.getInstance().dispatchOperation(-5000, null);
        }
    }

    /**
     * The class is static so it holds no reference to CompatInit, only the context it is given.
     */
    private static class ToastHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;

        ToastHandler(Context context) {
            this.context = context;
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5933, new Class[]{Message.class}, void.class).isSupported) {
                return;
            }
            // super.dispatchMessage first runs the message callback or handleMessage, and the
            // switch below acts on the code after that.
            super.dispatchMessage(msg);

            switch (msg.what) {

                // Code 500 shows a short toast centered on screen; a ClassCastException from a
                // non-String obj is caught and printed.
                case 500:
                    try {
                        String str = (String) msg.obj;
                        // TextUtils.isEmpty is true for both null and "", so no toast is shown
                        // then.
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                        toast.setText(str);
                        toast.setGravity(Gravity.CENTER, 0, 0);

                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Codes 11, 401, 405 and 16 all pass obj to ToastUtils; here the cast is not
                // guarded.
                case 11:
                case 401:
                    ToastUtils.showToast(context, (String) msg.obj);
                    break;
                case 405:
                case 16:
                    ToastUtils.showToast(context, (String) msg.obj);
                    break;
                // Any other code gets no toast.
                default:
                    break;
            }
        }
    }
}
