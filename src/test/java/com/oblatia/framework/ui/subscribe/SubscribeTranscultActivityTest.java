package com.oblatia.framework.ui.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.subscribe.model.BuyParams;
import com.oblatia.framework.ui.subscribe.model.BuyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The renewal transit page: it opens the pay uri the server handed out (an Alipay renewal); on a
 * device without Alipay the purchase ends at once with no result and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTranscultActivityTest {

    @Test
    public void aRenewalWithoutAlipayClosesThePageWithNoResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pay step pays from the activity in front, which the process-wide watcher learns from
        // the Application it was started with: an earlier test's, so this one's is added.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                QuavolixWatcher.getInstance().getActivityWatcher());
        String params = Base64.encodeToString(
                "{\"channel\":2,\"sign\":\"alipays://platformapi/startapp?appId=1\",\"sign_type\":1}".getBytes(),
                Base64.NO_WRAP);
        final List<BuyResult> results = new ArrayList<>();
        // The server's answer to the purchase request carries the pay uri.
        BuyResult buyResult = new BuyResult(new JSONObject().put("code", 0).put("data",
                new JSONObject().put("transaction_id", "t1").put("uri", "oblatia:///oblatia/pay?params=" + params)));
        SubscribeTranscultActivity.enterActivity(app, buyResult.uri, new BuyParams(), buyResult, results::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscribeTranscultActivity.class.getName(), started.getComponent().getClassName());

        SubscribeTranscultActivity activity = Robolectric.buildActivity(SubscribeTranscultActivity.class, started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(null, results.get(0));
        assertTrue(activity.isFinishing());
    }
}
