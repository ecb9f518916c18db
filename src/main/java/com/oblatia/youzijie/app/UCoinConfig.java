/*
 * Supplies the coin module with what it needs from the app: the account manager, an HTTP protocol
 * object, the login state and the debug flag. Dagger fills accountManager and httpProtocolHelper
 * after construction through the generated adapter, so these methods assume injection has already
 * run. Every method except getAccountManager first defers to an installed Robust patch when
 * PatchProxy supports the call.
 */
package com.oblatia.youzijie.app;

import com.velmefen.supportlib.BeanManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.ucoin.app.IUCoinConfig;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.http.HttpProtocolHelper;

import javax.inject.Inject;

public class UCoinConfig implements IUCoinConfig {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * These fields are package-private or protected so that the adapter in this package can assign
     * them directly.
     */
    @Inject
    IAccountManager<AccountDO> accountManager;
    @Inject
    protected HttpProtocolHelper httpProtocolHelper;

    /**
     * The constructor is empty on purpose: all state arrives later by field injection.
     */
    @Inject
    UCoinConfig() {

    }

    @Override
    public IAccountManager getAccountManager() {
        // Returned with no patch check, and null if read before injection.
        return accountManager;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4411)) {
            return (HttpBizProtocol) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4411);
        }

        // The helper's protocol, rebuilt from the active account while it carries no token.
        return httpProtocolHelper.buildProtocol(false, null);
    }

    @Override
    public boolean isLoggedIn() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4412)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4412)).booleanValue();
        }

        // The user's login state, as the app's account manager keeps it.
        return accountManager.isNormalAccount();
    }

    @Override
    public boolean isDebugMode() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4413)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4413)).booleanValue();
        }

        // Reads the debug flag from ConfigManager, using the context held by BeanManager. The
        // result therefore depends on BeanManager already holding a context.
        return ConfigManager.getInstance(BeanManager.getInstance().getContext()).isDebug();
    }
}
