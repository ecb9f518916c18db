package com.velmefen.seeyou.ui.activity.user.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Binding a QQ account that another account holds: the users host answers the bind with its
 * conflict code, the user confirms in the dialog, the host (a local server) moves the binding over,
 * and the QQ account is kept as bound. A sandbox of its own: the account stores of earlier tests
 * would stay on their Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velmefen.seeyou.ui.activity.user.task")
public class BindThirdTaskTest {

    @Test(timeout = 60000)
    public void aConfirmedMoveKeepsTheAccountBound() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        LocalServer server = new LocalServer(exchange -> {
            asked.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            return LocalServer.community("{}");
        });
        String users = HostConfig.hostMap.put("SERVER_USER", server.host());
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.getInstance(app).saveUserId(4545, "token-4545");
        Token token = new Token(Token.QQ, "qq-open-1", "qq-token-1", "Ann", "7776000");
        try {
            AppInitManager.getInstance().setPrivacyAccepted(true);
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // the bind's answer as the account layer hands a failed request on: the server's body
            HttpResult<String> held = new HttpResult<>();
            held.setErrorMsg("{\"code\":11001506,\"message\":\"This QQ account is bound to another account\"}");
            new BindThirdTask(screen, token).onPostExecute(held);
            Dialog conflict = ShadowDialog.getLatestDialog();
            assertEquals("This QQ account is bound to another account",
                    ((XiuAlertDialog) conflict).getContentView().getText().toString());
            conflict.findViewById(R.id.btnOK).performClick();
            UserDao userDao = UserDao.getSharedInstance(app);
            for (int i = 0; i < 1000 && !userDao.getTokenByIndex(Token.QQ).hasData(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(asked.toString(), asked.toString().contains("/v2/bind_move {\"platform\":\"third\""));
            assertEquals("qq-open-1", userDao.getTokenByIndex(Token.QQ).uid);
        } finally {
            token.clear(app);
            AccountHelper.getInstance(app).saveUserId(0, "");
            server.stop();
            if (users == null) {
                HostConfig.hostMap.remove("SERVER_USER");
            } else {
                HostConfig.hostMap.put("SERVER_USER", users);
            }
        }
    }
}
