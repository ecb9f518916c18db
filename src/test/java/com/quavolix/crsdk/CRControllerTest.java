package com.quavolix.crsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavolix.crsdk.manager.CRCacheManager;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ad rule the controller saves from the server is kept across starts, and a loaded ad is
 * checked against it: ignore words first, then blocked words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CRControllerTest {

    @Test
    public void theSavedRuleIsReadBackAndAppliedToALoadedAd() {
        Application app = RuntimeEnvironment.getApplication();
        CRController controller = new CRController().init(app);
        CRRule rule = new CRRule();
        rule.keywords = "casino";
        rule.keywords_ignore = "official";
        controller.getCRCacheManager().saveADRule(rule);

        // a later start reads the rule back from storage
        CRCacheManager reloaded = new CRCacheManager(app);
        CRModel ad = new CRModel();
        ad.id = "9";
        ad.source = "myad";
        assertEquals("casino", reloaded.checkValidate(ad, "casino night", "http://x").rule);
        assertFalse(reloaded.checkValidate(ad, "casino night", "http://x").isIgnore());
        assertTrue(reloaded.checkValidate(ad, "official casino", "http://x").isIgnore());
        assertNull(reloaded.checkValidate(ad, "shoes", "http://x"));
    }
}
