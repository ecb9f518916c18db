package com.velmefen.seeyou.ui.activity.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.p_community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        PublishTopicActivity publish = Screens.openRoute("oblatia:///circles/publish", PublishTopicActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(publish.isFinishing());
        assertEquals("发布", ((TextView) publish.findViewById(R.id.publish_tv_right)).getText().toString());
        assertTrue(publish.findViewById(R.id.et_rich) instanceof RichEditText);
        assertTrue(publish.findViewById(R.id.preview_bottom_group).findViewById(R.id.preview_action_container) != null);
    }
}
