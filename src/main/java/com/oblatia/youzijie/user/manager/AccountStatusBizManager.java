/*
 * Relays login state to registered callbacks. After register subscribes this object to the default
 * EventBus and adds the protocol helper, a successful LoginEvent or a call to notifyCurrentLogin
 * records the user id as the current file-store user, runs the pre-login callbacks on the calling
 * thread, then submits the post-login callbacks as a background task. An exit-login event clears
 * the token on the cached protocol.
 */
package com.oblatia.youzijie.user.manager;

import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.common.app.HttpProtocolHelper;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.http.BaseHttpProtocolHelper;
import com.oblatia.youzijie.common.manager.AccountStatusCallback;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AccountStatusBizManager {

    @Inject
    AccountManager accountManager;
    @Inject
    HttpProtocolHelper httpProtocolHelper;
    /**
     * TreeMaps keyed by name, so callbacks run in key order and a repeated key replaces the
     * earlier callback.
     */
    Map<String, AccountStatusCallback> preLoginCallbacks = new TreeMap<String, AccountStatusCallback>();
    Map<String, AccountStatusCallback> postLoginCallbacks = new TreeMap<String, AccountStatusCallback>();

    @Inject
    public AccountStatusBizManager() {

    }

    public void register() {

        // Guarded so calling register more than once does not subscribe twice; the protocol entry
        // is simply overwritten.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        preLoginCallbacks.put("protocol", httpProtocolHelper);
    }

    public void notifyCurrentLogin() {
        AccountDO account = accountManager.getCurrentAccount();
        if (account != null) {
            dispatchLoginCallbacks(account);
        }
    }

    public void onEventMainThread(LoginEvent<AccountDO> event) {
        // Failed logins are ignored.
        if (event.success) {
            dispatchLoginCallbacks(event.data);
        }
    }

    public void onEventMainThread(ExitLoginEvent event) {
        BaseHttpProtocolHelper.cachedProtocol.setAuthToken("");
    }

    // 立即通知登录前回调，登录后回调放到后台任务中执行
    private void dispatchLoginCallbacks(final AccountDO account) {

        // Done first so every callback runs after the file-store user has been switched.
        FileStoreProxy.setCurrentUser(String.valueOf(account.getUserId()));
        invokeCallbacks(preLoginCallbacks, account);
        TaskManager.getInstance().submitTask("after login", "manager", new HttpRunnable() {

            @Override
            public void run() {
                invokeCallbacks(postLoginCallbacks, account);

            }

        }, false);

    }

    public void invokeCallbacks(Map<String, AccountStatusCallback> callbacks, AccountDO account) {
        for (AccountStatusCallback callback : callbacks.values()) {
            // Each callback is isolated: an exception is logged and the remaining callbacks still
            // run.
            try {
                callback.onAccountLogin(account);
            } catch (Exception ex) {
                LogUtils.error(ex.getLocalizedMessage());
            }
        }
    }
}
