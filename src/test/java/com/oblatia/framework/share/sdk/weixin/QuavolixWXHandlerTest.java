/*
 * Checks that QuavolixWXHandler, set up with PlatformConfig's WeChat entry, refuses a share on a
 * device where WeChat is absent. isClientInstalled is false, share returns false, the listener
 * hears exactly one error for WEIXIN, and no activity is started.
 */
package com.oblatia.framework.share.sdk.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.QuavolixShareListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A WeChat share goes through WeChat's open SDK, which finds no WeChat app on this device. */
@RunWith(RobolectricTestRunner.class)
public class QuavolixWXHandlerTest {

    @Test
    public void shareWithoutWeChatReportsAnErrorAndSendsNothing() {
        // Collects listener outcomes. The single expected entry shows that the handler calls
        // onError once and calls neither onResult nor onCancel.
        final List<String> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuavolixWXHandler wx = new QuavolixWXHandler();
        wx.init(activity, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        ShareContent content = new ShareContent();
        content.text = "Look at this";
        content.targetUrl = "https://example.com/item";

        assertFalse(wx.isClientInstalled());
        assertFalse(wx.share(content, new QuavolixShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                results.add("ok " + platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                results.add("error " + platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                results.add("cancel " + platform);
            }
        }));
        assertEquals("[error WEIXIN]", results.toString());
        // No next started activity means no intent to WeChat was launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
