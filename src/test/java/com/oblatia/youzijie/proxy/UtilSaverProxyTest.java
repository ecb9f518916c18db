/*
 * Reads the user id and token through the UtilSaver that BeanManager returns, first with no
 * sign-in and then after switchAccount stores an account. This shows that the same saver object
 * follows the account manager.
 */
package com.oblatia.youzijie.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.support.UtilSaver;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared modules read the user through the app's UtilSaver: the default (mock) account gives them no id and no token, a signed-in account its own. */
@RunWith(RobolectricTestRunner.class)
public class UtilSaverProxyTest {

    @Test
    public void theSharedModulesSeeTheSignedInAccount() {
        Context context = RuntimeEnvironment.getApplication();
        UtilSaver saver = BeanManager.getInstance();
        // The checks go through the shared modules' interface, so the object BeanManager hands out
        // must be the app's proxy.
        assertTrue(saver instanceof UtilSaverProxy);
        assertEquals(0, saver.getUserId(context));
        assertNull(saver.getUserToken(context));

        AccountDO account = new AccountDO();
        account.setUserId(123L);
        account.setAuthToken("token-123");
        account.setType(0);
        // The same saver, asked again after the switch, gives the new id and token (123 and
        // token-123), so it reads the account manager's current account on each call.
        AccountManager.getInstance().switchAccount(account, 0);
        assertEquals(123, saver.getUserId(context));
        assertEquals("token-123", saver.getUserToken(context));
    }
}
