package com.oblatia.youzijie.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account security, as the profile page opens it: the rows show the stored bindings, and with no
 * phone bound a tap on the phone row opens the bind-by-message page (on a phone, its country card, fields and button
 * on the screen), and a signed-in user's tap on the password row asks for a phone first in an alert on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoUserSafeActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void showsTheStoredBindingsAndAnUnboundPhoneRowOpensTheBindPage() {
        Application app = RuntimeEnvironment.getApplication();
        // initApp runs the start tasks still queued in this process, and FileDownloader binds its
        // download service, which runs in a process of its own that a test has not
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        AppInitManager.getInstance().initApp();
        UserDao userDao = UserDao.getSharedInstance(app);
        userDao.setPhoneBinding("13800000000");

        Intent intent = EcoUserSafeActivity.enterIntent(app, false, EcoUserSafeActivity.class);
        EcoUserSafeActivity bound = Robolectric.buildActivity(EcoUserSafeActivity.class, intent).setup().get();
        assertEquals("13800000000", ((TextView) bound.findViewById(R.id.edit_et_phone)).getText().toString());
        assertEquals("", ((TextView) bound.findViewById(R.id.edit_et_wechat)).getText().toString());
        // nobody is signed in: no deregistration row
        assertEquals(View.GONE, bound.findViewById(R.id.edit_rl_logout_account).getVisibility());

        userDao.setPhoneBinding("");
        EcoUserSafeActivity unbound = Robolectric.buildActivity(EcoUserSafeActivity.class, intent).setup().get();
        unbound.findViewById(R.id.edit_rl_phone).performClick();
        Intent started = shadowOf(unbound).getNextStartedActivity();
        assertEquals(BindingByMsgActivity.class.getName(), started.getComponent().getClassName());
        BindingByMsgActivity bind = Robolectric.buildActivity(BindingByMsgActivity.class, started).setup().get();
        Screens.assertInsideWindow("the country card", bind.findViewById(R.id.edit_rl_card));
        Screens.assertInsideWindow("the phone field", bind.findViewById(R.id.ed_phone));
        Screens.assertInsideWindow("the code field", bind.findViewById(R.id.ed_code));
        Screens.assertInsideWindow("send code", bind.findViewById(R.id.btn_afresh));
        Screens.assertInsideWindow("the bind button", bind.findViewById(R.id.edit_btn_login));

        // signed in with no phone: the password row asks for a phone first
        AccountHelper.getInstance(app).saveUserId(4545, "token-4545");
        try {
            unbound.findViewById(R.id.edit_rl_password).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog hint = ShadowDialog.getLatestDialog();
            assertTrue(hint.isShowing());
            assertEquals("请先绑定手机号码哟~", ((XiuAlertDialog) hint).getContentView().getText().toString());
            Screens.assertInsideWindow("the alert's text", ((XiuAlertDialog) hint).getContentView());
            Screens.assertInsideWindow("the alert's OK button", hint.findViewById(R.id.btnOK));
        } finally {
            AccountHelper.getInstance(app).saveUserId(0, "");
        }
    }
}
