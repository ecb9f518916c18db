package com.oblatia.framework.entry;

import static org.junit.Assert.assertEquals;

import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The framework asks the app for its user through Summer ("IFrameworkFunction"): the signed-in
 * account's id and token are what the framework's requests and statistics carry.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkDockerTest {

    /** The account manager outlives a test: sign out again. */
    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void theFrameworkGetsTheSignedInUserFromTheApp() {
        // signed out, the device's own account is no signed-in user
        assertEquals(0L, FrameworkDocker.getInstance().getRealUserId());

        AccountDO account = new AccountDO();
        account.setType(0);
        account.setUserId(4242L);
        account.setAuthToken("token-4242");
        AccountManager.getInstance().switchAccount(account, 0);

        assertEquals(4242L, FrameworkDocker.getInstance().getRealUserId());
        assertEquals(4242L, FrameworkDocker.getInstance().getUserId());
        assertEquals("token-4242", FrameworkDocker.getInstance().getUserToken());
    }

    /** The app answers getOaid from the framework, which holds what the device gave. */
    @Test
    public void theAppsOaidIsTheOneTheFrameworkHolds() {
        FrameworkDocker.getInstance().setOaid("oaid-1");
        try {
            assertEquals("oaid-1", ProtocolInterpreter.getDefault().create(IFramework.class).getOaid());
        } finally {
            FrameworkDocker.getInstance().setOaid(null);
        }
    }
}
