package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.dialog.UCoinSignSuccessDialogV2;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign push (type 35) opens the sale sign page, which signs a signed-in user in and shows the U-coin sign dialog.
 * Its messages roll in turn while it is shown, and stop once it is closed.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sale.SaleSignActivity")
public class SaleSignActivityTest {

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theSignDialogsCloseButtonClosesIt() throws Exception {
        LocalServer server = signServer("");
        Application app = RuntimeEnvironment.getApplication();
        try {
            Dialog shown = signDialog(app, server, 4547);

            ImageView close = (ImageView) shown.findViewById(R.id.img_close);
            Screens.assertInsideWindow("the close button", close);
            assertNotNull("the close button has no picture", close.getDrawable());
            int finger = (int) (44 * app.getResources().getDisplayMetrics().density);
            assertTrue(close.getWidth() + "x" + close.getHeight(), close.getWidth() >= finger && close.getHeight() >= finger);
            Fingers.tapClose(shown, close, shown.findViewById(R.id.dialog_ucoin_sign_rl_layout));
            assertFalse("the sign dialog is still shown", shown.isShowing());
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
            AccountManager.getInstance().logout();
            server.stop();
        }
    }

    @Test(timeout = 60000)
    // A sandbox of its own, whose eco URLs take this test's server.
    @Config(qualifiers = Screens.PHONE, instrumentedPackages = "com.oblatia.ecomain.view.dialog.UCoinSignSuccessDialogV2")
    public void theSignDialogsMessagesStopOnceItIsClosed() throws Exception {
        LocalServer server = signServer(",\"message_list\":[{\"content\":\"Ann got\",\"award_str\":\"+1\"},"
                + "{\"content\":\"Bob got\",\"award_str\":\"+2\"},{\"content\":\"Cy got\",\"award_str\":\"+3\"}]");
        Application app = RuntimeEnvironment.getApplication();
        try {
            Dialog shown = signDialog(app, server, 4548);
            ViewGroup leaving = (ViewGroup) shown.findViewById(R.id.fl_flipper_up);
            // the first message moves up and out as the second comes in
            for (int i = 0; i < 200 && leaving.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals("Ann got", leavingMessage(leaving));
            // while the second message stays, the back key closes the dialog
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            shown.onBackPressed();
            assertFalse("the sign dialog is still shown", shown.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("the messages rolled on after the dialog closed", "Ann got", leavingMessage(leaving));
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
            AccountManager.getInstance().logout();
            server.stop();
        }
    }

    /** The eco API answering the sign-in with one signed day and the more fields given, and one channel. */
    private static LocalServer signServer(String more) throws Exception {
        return new LocalServer(exchange -> LocalServer.eco(exchange.getRequestURI().getPath().endsWith("/checkin_v3")
                ? "{\"popup_title\":\"Signed in\",\"display_type\":1,\"btn_str\":\"Earn more\",\"checkin_data_list\":["
                + "{\"day_str\":\"Day 1\",\"award_str\":\"+5\",\"is_checkin\":true}]" + more + "}"
                : exchange.getRequestURI().getPath().endsWith("/api/channel/list") ? "{\"channel_list\":[{\"id\":1,\"name\":\"Daily\"}]}" : "{}"));
    }

    /** Signed in as the user, the sign push opens the sale sign page on the server: the sign dialog it shows. */
    private static Dialog signDialog(Application app, LocalServer server, int userId) throws Exception {
        EcoHttpServer.coinServerAddress = server.address();
        EcoHttpServer.commonServerAddress = server.address();
        LocalServer.initEcoClient();
        AccountDO account = new AccountDO();
        account.setUserId((long) userId);
        account.setAuthToken("token-" + userId);
        AccountManager.getInstance().switchAccount(account, 0);
        AccountHelper.getInstance(app).saveUserId(userId, "token-" + userId);
        GlobalJumpModel push = new GlobalJumpModel();
        push.type = 35;
        push.bFromNotify = true;
        Robolectric.buildActivity(SaleSignActivity.class, GlobalJumpManager.getInstance().getJumpIntent(app, push, null)).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && !(shown instanceof UCoinSignSuccessDialogV2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue("the sign dialog is not shown: " + shown, shown instanceof UCoinSignSuccessDialogV2 && shown.isShowing());
        return shown;
    }

    /** The message that the dialog's message strip last moved up and out. */
    private static String leavingMessage(ViewGroup leaving) {
        return String.valueOf(((TextView) leaving.getChildAt(0).findViewById(R.id.tv_hint)).getText());
    }
}
