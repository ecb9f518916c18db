/*
 * Opens the publish screen by route in Robolectric and checks its title bar, editor, back button,
 * publishing and the no-nickname path. openAsSignedInUser switches the current account first, so
 * each test decides whether a nickname is set before the route opens. The publishing test starts
 * its own LocalServer and records the method and path of every request. It then polls until the
 * activity finishes, stops the server and checks the toast.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.Fingers;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.testsupport.Screens;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.manager.user.AccountManager;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.user.NicknameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * oblatia:///circles/publish opens the publish screen for a signed-in user with a circle nickname:
 * its title bar with the publish button, the editor and the two bottom bars.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicActivityTest {

    @Test(timeout = 60000)
    public void thePublishRouteOpensThePublishScreen() {
        PublishTopicActivity publish = openAsSignedInUser("Ann");
        assertFalse(publish.isFinishing());
        // The right side of the title bar holds the publish button, identified here by its label
        // text.
        assertEquals("发布", ((TextView) publish.findViewById(R.id.publish_tv_right)).getText().toString());
        assertTrue(publish.findViewById(R.id.et_rich) instanceof RichEditText);
        // The action container must sit inside the preview bottom group, not anywhere else in the
        // layout.
        assertTrue(publish.findViewById(R.id.preview_bottom_group).findViewById(R.id.preview_action_container) != null);
    }

    /** The title bar's back shows the back arrow at a finger's size, and a tap on it with nothing typed closes the screen. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aTapOnTheBackArrowClosesTheEmptyPublishScreen() {
        PublishTopicActivity publish = openAsSignedInUser("Ann");
        ImageView back = (ImageView) publish.findViewById(R.id.publish_iv_left);
        // Checked first because the resource-id check below dereferences the drawable.
        assertTrue("the back shows no picture", back.getDrawable() != null);
        assertEquals(R.drawable.nav_btn_back_black, shadowOf(back.getDrawable()).getCreatedFromResId());
        Screens.assertInsideWindow("the back", back);
        // Sizes are in pixels under the PHONE qualifiers, so the 144 minimum depends on that
        // screen's density.
        assertTrue("the back is smaller than a finger", back.getWidth() >= 144 && back.getHeight() >= 144);
        Fingers.tap(back);
        // Finishing is checked right after the tap, with no looper idling in between.
        assertTrue(publish.isFinishing());
    }

    /** A title and text that pass the checks, then publish: the topic goes to the community server and the screen closes saying so. */
    @Test(timeout = 60000)
    public void publishingSendsTheTopicAndSaysSo() throws Exception {
        // A one-element array, because the server lambda can only capture effectively final
        // variables yet must append to the record.
        String[] sent = {""};
        LocalServer server = new LocalServer(exchange -> {
            sent[0] += exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + ";";
            return LocalServer.community("{\"topic_id\":77,\"title\":\"宝宝睡觉\"}");
        });
        HostConfig.hostMap.put("SERVER_COMMUNITY", server.host());
        LocalServer.initEcoClient();
        PublishTopicActivity publish = openAsSignedInUser("Ann");
        RichEditText editor = (RichEditText) publish.findViewById(R.id.et_rich);
        editor.setTitle("宝宝睡觉");
        editor.findContentEditText().getEditText().setText("宝宝晚上总是醒来怎么办");
        publish.findViewById(R.id.publish_tv_right).performClick();
        // Polls up to 500 rounds, sleeping 10 ms and then idling the main looper, until the
        // activity finishes after the publish response.
        for (int i = 0; i < 500 && !publish.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped ahead of the assertions, since this test starts its own server and the class has
        // no @After to stop it.
        server.stop();
        // Exactly one request, the publish POST; any other request would be appended and break the
        // equality.
        assertEquals("POST /v2/publish_topic/0/topics;", sent[0]);
        assertTrue(publish.isFinishing());
        // The toast uses a custom view, so its text is read from the tvToast view inside it.
        assertEquals("发布成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
    }

    /** A signed-in user with no nickname: the publish screen closes, says a nickname is needed and opens the nickname screen. */
    @Test(timeout = 60000)
    @Config(qualifiers = Screens.PHONE)
    public void aUserWithoutNicknameIsSentToTheNicknameScreen() {
        PublishTopicActivity publish = openAsSignedInUser(null);
        // Without a nickname the screen already finishes while it opens.
        assertTrue(publish.isFinishing());
        assertEquals("You need a nickname", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NicknameActivity.class.getName(), next.getComponent().getClassName());
        // Builds the nickname screen from the started intent to check that its input field is
        // shown.
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class, next).setup().get();
        assertTrue(nickname.findViewById(com.velmefen.seeyou.account.R.id.editNickname).isShown());
    }

    private static PublishTopicActivity openAsSignedInUser(String nickname) {
        AccountDO account = new AccountDO();
        account.setUserId(321L);
        account.setAuthToken("token-321");
        // The no-nickname test passes null here.
        account.setNickname(nickname);
        account.setType(0);
        AccountManager.getInstance().switchAccount(account, 0);
        PublishTopicActivity publish = Screens.openRoute("oblatia:///circles/publish", PublishTopicActivity.class);
        // Runs posted main-thread work so checks made right after opening see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return publish;
    }
}
