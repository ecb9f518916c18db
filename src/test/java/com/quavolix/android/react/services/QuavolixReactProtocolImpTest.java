/*
 * A single test loads an rn_links config into the protocol object. It then checks which links
 * match and what intent a matching link produces.
 */
package com.quavolix.android.react.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavolix.android.react.ui.ReactActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RN host's protocol (IReactProtocol "QuavolixReactProtocol"): the door's rn_links config makes a link open its page, with the link's query added to the page's params. */
@RunWith(RobolectricTestRunner.class)
public class QuavolixReactProtocolImpTest {

    @Test
    public void aConfiguredLinkGivesTheIntentOfItsPage() throws Exception {
        QuavolixReactProtocolImp rn = new QuavolixReactProtocolImp();
        // The link's params value is itself a JSON string, {"a":1}. The second argument to
        // handleReactLinks is false.
        rn.handleReactLinks("{\"type\":\"rn_links\",\"data\":{\"oblatia://rn/coupon\":"
                + "{\"moduleName\":\"CouponPage\",\"title\":\"Coupons\",\"params\":\"{\\\"a\\\":1}\"}}}", false);

        // A query on a configured link still matches, and a path that is not configured does not.
        assertTrue(rn.checkReactLinks("oblatia://rn/coupon?b=2", null));
        assertFalse(rn.checkReactLinks("oblatia://rn/other", null));
        Intent intent = rn.getRNIntent(RuntimeEnvironment.getApplication(), "oblatia://rn/coupon?b=2", "");
        assertEquals(ReactActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CouponPage", intent.getStringExtra("moduleName"));
        assertEquals("Coupons", intent.getStringExtra("title"));
        // The params extra merges the configured a=1 with the link's query b=2. The query value
        // arrives as the string "2".
        JSONObject params = new JSONObject(intent.getStringExtra("params"));
        assertEquals(1, params.getInt("a"));
        assertEquals("2", params.getString("b"));
    }
}
