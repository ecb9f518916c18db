/*
 * Sends DnaCheck a successful login answer whose data has risk set. It checks that this starts
 * TinyWebViewActivity, builds that activity from the started intent, and checks its window width
 * and the url its web view loads. The view host in HostConfig's shared map points at a local
 * address during the test and is restored afterwards.
 */
package com.oblatia.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblatia.framework.biz.http.host.HostKey;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.account.safe.control.DnaCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A login answer marked risky opens the small centred web window on the risk check page of that account. */
@RunWith(RobolectricTestRunner.class)
public class TinyWebViewActivityTest {

    @Test
    public void aRiskyLoginOpensTheRiskPageInTheSmallWindow() throws InterruptedException {
        // Map.put returns the previous value, which the finally restores; null means there was
        // none, so the key is removed.
        String viewHost = HostConfig.hostMap.put(HostKey.VIEW_HOST, "http://localhost");
        try {
            openRiskPage();
        } finally {
            if (viewHost == null) {
                HostConfig.hostMap.remove(HostKey.VIEW_HOST);
            } else {
                HostConfig.hostMap.put(HostKey.VIEW_HOST, viewHost);
            }
        }
    }

    private void openRiskPage() throws InterruptedException {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HttpResult<String> answer = new HttpResult<>();
        answer.setSuccess(true);
        answer.setResult("{\"code\":0,\"data\":{\"risk\":true}}");
        // check returns true for this answer and starts the page from the activity passed in,
        // which is read back through shadowOf(page).
        assertTrue(DnaCheck.getInstance().check(page, new LoginMsg("13800000000", "phone", null), answer));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TinyWebViewActivity.class.getName(), started.getComponent().getClassName());

        TinyWebViewActivity tiny = Robolectric.buildActivity(TinyWebViewActivity.class, started).setup().get();
        View window = tiny.findViewById(R.id.container);
        // The container's width must equal the tiny_webview_width dimension; getDimension returns
        // a float and LayoutParams holds an int.
        assertEquals((int) tiny.getResources().getDimension(R.dimen.tiny_webview_width), window.getLayoutParams().width);
        String loaded = null;
        // Polls up to 50 times, running the main looper and sleeping 100 ms between tries, so the
        // load has about 5 s to be recorded; loaded stays null if it never is.
        for (int i = 0; i < 50 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((android.webkit.WebView) tiny.webViewFragment.mWebView.getView()).getLastLoadedUrl();
            if (loaded == null) {
                Thread.sleep(100);
            }
        }
        // The url must start with the view host and the risk page path, followed by type, platform
        // and account query values; the last two come from the LoginMsg. The message on failure is
        // the loaded url.
        assertTrue(loaded, loaded.startsWith("http://localhost/account/risk_verify.html?type=from_login&platform=phone&account=13800000000"));
    }
}
