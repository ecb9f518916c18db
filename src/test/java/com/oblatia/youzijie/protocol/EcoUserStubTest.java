package com.oblatia.youzijie.protocol;

import static org.junit.Assert.assertEquals;

import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The eco pages ask the app for its user through Summer ("EcoUser"): the device's virtual account
 * is no signed-in user, the account a sign-in stores is.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoUserStubTest {

    /** The account manager outlives a test: sign out again. */
    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void theEcoPagesGetARealUserIdOnlyOnceSignedIn() {
        // the device's virtual account, as the app keeps it once the server has given its id
        AccountController.getInstance().saveLoginAccount("virtual-token", 77L);
        assertEquals(0L, EcoUserManager.getInstance().getRealUserId2());

        AccountDO account = new AccountDO();
        account.setType(0);
        account.setUserId(4242L);
        account.setAuthToken("token-4242");
        AccountManager.getInstance().switchAccount(account, 0);
        assertEquals(4242L, EcoUserManager.getInstance().getRealUserId2());
    }
}
