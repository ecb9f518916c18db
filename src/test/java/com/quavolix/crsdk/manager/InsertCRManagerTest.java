package com.quavolix.crsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.TranscultInsertCRActivity;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * An interstitial ad of the home page opens its screen with the ad in a dialog, and once it has
 * been shown as often as the ad allows it opens no more.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the main screen opened by earlier tests builds the engine's insert manager on
// their Application.
@Config(application = android.app.Application.class, instrumentedPackages = "com.quavolix.crsdk.TranscultInsertCRActivity")
public class InsertCRManagerTest {

    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anInterstitialShowsUntilItsShowLimit() {
        Application app = RuntimeEnvironment.getApplication();
        InsertCRManager manager = CRController.getInstance().init(app).getInsertCRManager();
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.SCREEN_INSERT_HOME).build());
        CRModel ad = new CRModel();
        ad.id = "insert-31";
        ad.planid = "31";
        ad.trigger_type = 1;
        ad.times_type = 2;
        ad.show_times = 1;
        ad.images = Collections.singletonList("http://127.0.0.1:1/insert.png");

        manager.handleShowInsertAD(config, ad);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TranscultInsertCRActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("31", ((CRModel) opened.getSerializableExtra(TranscultInsertCRActivity.DATA)).planid);
        Robolectric.buildActivity(TranscultInsertCRActivity.class, opened).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        manager.handleShowInsertAD(config, ad);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
