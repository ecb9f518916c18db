/*
 * Drives two share handlers directly. Each is set up with init on a fresh activity and with
 * PlatformConfig's entry for its platform, and every listener callback is recorded as text. On a
 * device without QQ, the QQ handler must refuse the share, report one error and start nothing. The
 * SMS handler must start an ACTION_SENDTO intent whose sms_body joins the text and the link with a
 * space, and then report success.
 */
package com.oblatia.framework.share.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.framework.share.sdk.qq.QuavolixQQSsoHandler;
import com.oblatia.framework.share.sdk.sms.SmsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A share reaches the platform's handler, which answers as its app on this device does. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHandlersTest {

    /**
     * Callbacks in the order they arrive, each as outcome plus platform name, so a whole run is
     * compared as one string such as "[ok SMS]".
     */
    private final List<String> results = new ArrayList<>();

    private final QuavolixShareListener listener = new QuavolixShareListener() {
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
    };

    /**
     * Fresh content for each call, so no test sees another test's changes. The title is set, but
     * the SMS body below carries only the text and the url.
     */
    private static ShareContent content() {
        ShareContent content = new ShareContent();
        content.title = "Title";
        content.text = "Look at this";
        content.targetUrl = "https://example.com/item";
        return content;
    }

    @Test
    public void qqWithoutItsAppReportsAnErrorAndSendsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuavolixQQSsoHandler qq = new QuavolixQQSsoHandler();
        qq.init(activity, PlatformConfig.getPlatform(SHARE_MEDIA.QQ));

        // Robolectric's package manager has no QQ installed. So isAppInstalled is false, and share
        // returns false after calling onError exactly once.
        assertFalse(qq.isAppInstalled());
        assertFalse(qq.share(content(), listener));
        assertEquals("[error QQ]", results.toString());
        // Null means no activity was started, so the refused share launched nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void smsOpensTheMessagingAppWithTextAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmsHandler sms = new SmsHandler();
        sms.init(activity, PlatformConfig.getPlatform(SHARE_MEDIA.SMS));

        assertTrue(sms.share(content(), listener));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("Look at this https://example.com/item", started.getStringExtra("sms_body"));
        assertEquals("[ok SMS]", results.toString());
    }
}
