/*
 * Passes account login and logout on to the rest of the app. register subscribes this object to
 * EventBus and adds HttpProtocolHelper to the protocol callbacks. Login events and
 * notifyCurrentAccount both go through notifyAccountLogin, which switches the file store to the
 * user, calls the protocol callbacks at once, then calls the manager callbacks in a task submitted
 * to TaskManager. On an exit event, while an account still exists, the handler logs messaging out,
 * saves the account, refreshes notify settings and logs messaging in again. register must be
 * called before events arrive, or nothing is received or dispatched.
 */
package com.oblatia.youzijie.manager.user;

import android.content.Context;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.controller.notify.NotifySettingController;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.http.AccountStatusCallback;
import com.oblatia.youzijie.http.HttpProtocolHelper;
import com.oblatia.youzijie.message.IMessageinFunction;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 账号业务管理manager.
 *
 * <ul>
 * <li>1. 管理账号登陆登出，通知各个业务层.</li>
 * <li>2. 注册httpProtocolHelper到账号回调.</li>
 * </ul>
 *
 * <p>{@link #register()}注册账号事件的监听.
 * {@link #onEventMainThread(LoginEvent)} 和 {@link #onEventMainThread(ExitLoginEvent)} 表示登陆和注销事件.</p>
 */
@Singleton
public class AccountStatusBizManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    AccountManager accountManager;
    @Inject
    HttpProtocolHelper httpProtocolHelper;


    /**
     * TreeMaps keyed by name, so dispatch order is alphabetical by key and putting an existing key
     * replaces its callback.
     */
    Map<String, AccountStatusCallback> protocolCallbacks = new TreeMap<String, AccountStatusCallback>();
    /**
     * Dispatched from the TaskManager task in notifyAccountLogin rather than on the caller's
     * thread.
     */
    Map<String, AccountStatusCallback> managerCallbacks = new TreeMap<String, AccountStatusCallback>();
    @Inject
    public AccountStatusBizManager() {
    }

    public AccountManager getAccountManager(){
        return accountManager;
    }

    /**
     * 注册到httpProtocolHelper，并注册账号登陆登出的{@link EventBus}事件.
     */
    public void register() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5799, new Class[0], void.class).isSupported) {
            return;
        }
        // The isRegistered check lets register be called more than once without subscribing twice;
        // putting under the fixed key "protocol" likewise keeps a single entry.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        protocolCallbacks.put("protocol", httpProtocolHelper);
    }

    /**
     * 如果已经登陆 告知相关注册了的组件账户发生变化, 未登陆不做处理.
     */
    public void notifyCurrentAccount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5800, new Class[0], void.class).isSupported) {
            return;
        }
        final AccountDO account = accountManager.getAccount();
        // A null account means nobody is logged in, so nothing is dispatched.
        if (account != null)
            notifyAccountLogin(account);
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread; only successful events
     * carrying a non-null account are passed on.
     */
    public void onEventMainThread(LoginEvent<AccountDO> event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5801, new Class[]{LoginEvent.class}, void.class).isSupported) {
            return;
        }
        if (event.success) {
            AccountDO account = event.data;
            if (account != null)
                notifyAccountLogin(account);
        }
    }

    public void onEventMainThread(ExitLoginEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5802, new Class[]{ExitLoginEvent.class}, void.class).isSupported) {
            return;
        }

        // The body runs only when AccountManager still reports an account while handling the exit
        // event.
        if(this.getAccountManager().hasAccount()){
            final Context context = QuavolixFramework.getContext();
            ProtocolInterpreter.getDefault().create(IMessageinFunction.class).logout();
            AccountController.getInstance().getUserInfo().clear();
            // The id goes through its string form into an int, e.g. 1024 becomes "1024" and then
            // 1024; a value outside int range throws NumberFormatException here.
            int userId = Integer.parseInt(String.valueOf(this.getAccountManager().getUserId()));
            String accountName = getAccountManager().getAccountName();
            AccountHelper.getInstance(context).saveAccount(userId, accountName);
            updateNotifySettings(context, userId, this.getAccountManager().getAccountName());
            //用户登录
            ProtocolInterpreter.getDefault().create(IMessageinFunction.class).login(userId,true);
        }
    }

    private void notifyAccountLogin(final AccountDO account) {
        if (PatchProxy.proxy(new Object[]{account}, this, changeQuickRedirect, false, 5803, new Class[]{AccountDO.class}, void.class).isSupported) {
            return;
        }
        String userID = String.valueOf(account.getUserId());
        // The file store is switched to the user's id before any callback is called.
        FileStoreProxy.switchUser(userID);
        dispatchAccount(protocolCallbacks, account);

        // Protocol callbacks have already run on this thread; manager callbacks run later inside
        // the submitted "after login" task, which captures the final account parameter.
        TaskManager.getInstance().submit("after login", "manager", new HttpRunnable() {
            @Override
            public void run() {
                dispatchAccount(managerCallbacks, account);
            }
        }, false);
    }

    public void dispatchAccount(Map<String, AccountStatusCallback> callbacks, AccountDO account) {
        if (PatchProxy.proxy(new Object[]{callbacks, account}, this, changeQuickRedirect, false, 5804, new Class[]{Map.class, AccountDO.class}, void.class).isSupported) {
            return;
        }
        // Each callback has its own try, so one that throws is logged and the rest still run; an
        // empty map does nothing.
        for (AccountStatusCallback callback : callbacks.values()) {
            try {
                callback.onAccountChanged(account);
            } catch (Exception e) {
                LogUtils.logError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * 更新通知设置
     */
    private void updateNotifySettings(Context context,int userId,String accountName) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(userId), accountName}, this, changeQuickRedirect, false, 5805, new Class[]{Context.class, int.class, String.class}, void.class).isSupported) {
            return;
        }
        NotifySettingController controller = NotifySettingController.getInstance();

        // The current flag values are read and passed back to updateSettings with the user id, the
        // account name and a final true.
        boolean newVersionNotice = controller.isNewVersionNotice(context);
        boolean prenatalNotice = controller.isPrenatalNotice(context);
        NotifySettingController.getInstance().updateSettings(context,userId, accountName, newVersionNotice, prenatalNotice,true);
    }
}
