/*
 * Builds a DingTalk share from a BaseShareInfo in two ways. One goes through the controller that
 * ShareBeanFactory picks for ShareType.DING_TALK, and its genShareContent output is checked field
 * by field. The other goes through SocialService.directShare, after which the static
 * Config.directShare flag must be set. Each test builds its own activity with Robolectric.
 */
package com.oblatia.framework.share.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oblatia.framework.share.ShareBeanFactory;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.Config;
import com.oblatia.framework.share.sdk.SimpleShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A DingTalk share sends the page's title as title and its url as link, and goes direct when asked to. */
@RunWith(RobolectricTestRunner.class)
public class ShareDinTalkControllerTest {

    @Test
    public void contentCarriesTitleTextAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseShareInfo info = new BaseShareInfo();
        info.setTitle("Spring sale");
        info.setContent("Half price today");
        info.setUrl("https://shop.example/sale");

        // The factory picks the controller by share type. The info's title becomes the content
        // title, its content becomes the text, and its url becomes the target url.
        ShareItemController controller = ShareBeanFactory.createController(ShareType.DING_TALK, activity, info);
        SimpleShareContent content = controller.genShareContent();

        assertEquals("Spring sale", content.getTitle());
        assertEquals("Half price today", content.getText());
        assertEquals("https://shop.example/sale", content.getTargetUrl());
    }

    @Test
    public void aDirectShareGoesDirect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseShareInfo info = new BaseShareInfo();
        info.setTitle("Spring sale");
        info.setUrl("https://shop.example/sale");
        // This per-share flag is what the test expects to end up in the global Config flag.
        info.setDirectShare(true);

        SocialService.getInstance().directShare(activity, ShareType.DING_TALK, info);

        // Config.directShare is a static field, so the value it takes here stays set for later
        // tests in the same process.
        assertTrue(Config.directShare);
    }
}
