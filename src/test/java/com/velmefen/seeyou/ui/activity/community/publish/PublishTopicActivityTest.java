package com.velmefen.seeyou.ui.activity.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.p_community.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * oblatia:///circles/publish opens the publish screen for a signed-in user with a circle nickname:
 * its title bar with the publish button, the editor and the two bottom bars.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicActivityTest {

    @Test(timeout = 60000)
    public void thePublishRouteOpensThePublishScreen() {
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        account.setNickname("Ann");
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///circles/publish"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishTopicActivity.class.getName(), started.getComponent().getClassName());

        PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(publish.isFinishing());
        assertEquals("发布", ((TextView) publish.findViewById(R.id.publish_tv_right)).getText().toString());
        assertTrue(publish.findViewById(R.id.et_rich) instanceof RichEditText);
        assertTrue(publish.findViewById(R.id.preview_bottom_group).findViewById(R.id.preview_action_container) != null);
    }
}
