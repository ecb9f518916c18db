/*
 * Checks placeholder substitution in tracking URLs. Placeholders the code knows are replaced by
 * the ad's values, URL-encoded, and unknown ones are left in place. Empty and null URLs come back
 * as they were given.
 */
package com.quavolix.adsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quavolix.crsdk.model.CRModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GXBUtilTest {

    @Test
    public void trackingUrlPlaceholdersGetTheAdsValuesEncodedAndUnknownOnesStay() {
        Application app = RuntimeEnvironment.getApplication();
        CRModel model = new CRModel();
        model.planid = "plan 7";
        model.id = "42";
        // This call uses the crsdk GXBUtil by its full name; the second test uses the GXBUtil of
        // this test's own package.
        String url = com.quavolix.crsdk.util.GXBUtil.getReplaceUrl(app, model,
                "https://track.test/s?os={os}&plan={planid}&ad={id}&x={unknown}");
        // {os} becomes 0 and {planid} is form-encoded, so "plan 7" becomes "plan+7". {id} becomes
        // 42, and {unknown} stays as written.
        assertEquals("https://track.test/s?os=0&plan=plan+7&ad=42&x={unknown}", url);
    }

    @Test
    public void emptyOrMissingUrlIsReturnedAsItIs() {
        Application app = RuntimeEnvironment.getApplication();
        // Both an empty string and null are returned unchanged, with no substitution tried.
        assertEquals("", GXBUtil.convertUrlFromatRepaceParames(app, new CRModel(), ""));
        assertNull(GXBUtil.convertUrlFromatRepaceParames(app, new CRModel(), null));
    }
}
