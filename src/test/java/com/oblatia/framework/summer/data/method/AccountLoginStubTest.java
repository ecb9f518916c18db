package com.oblatia.framework.summer.data.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velmefen.seeyou.account.protocol.ILoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account module asks the app shell through summer: the ILoginCallback shadow reaches the
 * app's AccountLoginStub through this glue, by method id.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginStubTest {

    @Test
    public void loginCaseTypeComesFromTheAppShell() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        ILoginCallback callback = ProtocolInterpreter.getDefault().create(ILoginCallback.class);
        assertEquals(3, callback.getLoginCaseType());
        // an id the glue does not route answers null instead of failing
        assertNull(new AccountLoginStub().invoke("nothing", 1));
    }
}
