package com.oblatia.ecomain.ui.sale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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

/** The sign push (type 35) opens the sale sign page, which signs a signed-in user in and shows the U-coin sign dialog. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the eco URLs are fixed when EcoHttpConfigures is first loaded.
@Config(instrumentedPackages = "com.oblatia.ecomain.ui.sale.SaleSignActivity")
public class SaleSignActivityTest {

    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void theSignDialogsCloseButtonClosesIt() throws Exception {
        LocalServer server = new LocalServer(exchange -> LocalServer.eco(exchange.getRequestURI().getPath().endsWith("/checkin_v3")
                ? "{\"popup_title\":\"Signed in\",\"display_type\":1,\"btn_str\":\"Earn more\",\"checkin_data_list\":["
                + "{\"day_str\":\"Day 1\",\"award_str\":\"+5\",\"is_checkin\":true}]}"
                : exchange.getRequestURI().getPath().endsWith("/api/channel/list") ? "{\"channel_list\":[{\"id\":1,\"name\":\"Daily\"}]}" : "{}"));
        Application app = RuntimeEnvironment.getApplication();
        try {
            EcoHttpServer.coinServerAddress = server.address();
            EcoHttpServer.commonServerAddress = server.address();
            LocalServer.initEcoClient();
            AccountDO account = new AccountDO();
            account.setUserId(4547L);
            account.setAuthToken("token-4547");
            AccountManager.getInstance().switchAccount(account, 0);
            AccountHelper.getInstance(app).saveUserId(4547, "token-4547");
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
}
