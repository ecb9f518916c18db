/*
 * Each test either feeds a home-screen interstitial into InsertCRManager.handleShowInsertAD or
 * starts the screen directly. It then pops the started Intent from the Robolectric application
 * shadow and builds TranscultInsertCRActivity from that Intent. Finally it inspects the dialog the
 * screen shows, or the Intent's absence when the ad must not open. Show counts, a pending update
 * prompt and a screen still closing all change whether or how the next call opens.
 */
package com.quavolix.crsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.TranscultInsertCRActivity;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.framework.entry.QuavolixFramework;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An interstitial ad of the home page opens its screen with the ad in a dialog, and once it has
 * been shown as often as the ad allows it opens no more. A picture ad shows its picture in the
 * dialog even when its url names no picture size.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the main screen opened by earlier tests builds the engine's insert manager on
// their Application.
@Config(application = android.app.Application.class, instrumentedPackages = "com.quavolix.crsdk.TranscultInsertCRActivity")
public class InsertCRManagerTest {

    /**
     * Both the framework and the picture loader are set up on the sandbox Application before any
     * manager or screen is built in a test.
     */
    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anInterstitialShowsUntilItsShowLimit() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared controller's manager is used here, so its count of shows carries across the
        // two handleShowInsertAD calls below.
        InsertCRManager manager = CRController.getInstance().init(app).getInsertCRManager();
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.SCREEN_INSERT_HOME).build());
        CRModel ad = new CRModel();
        ad.id = "insert-31";
        ad.planid = "31";
        ad.trigger_type = 1;
        ad.times_type = 2;
        // The fields trigger_type 1, times_type 2 and show_times 1 give this ad one allowed show.
        // The second call therefore opens nothing.
        ad.show_times = 1;
        ad.images = Collections.singletonList("http://127.0.0.1:1/insert.png");

        manager.handleShowInsertAD(config, ad);
        // getNextStartedActivity removes the Intent it returns, so a later call sees only
        // activities started after this one.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TranscultInsertCRActivity.class.getName(), opened.getComponent().getClassName());
        // The ad travels to the screen as a Serializable extra under
        // TranscultInsertCRActivity.DATA, and its planid survives the trip.
        assertEquals("31", ((CRModel) opened.getSerializableExtra(TranscultInsertCRActivity.DATA)).planid);
        // setup() runs the screen through create, start and resume, which is when the dialog
        // appears.
        Robolectric.buildActivity(TranscultInsertCRActivity.class, opened).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        manager.handleShowInsertAD(config, ad);
        // The single show is used up, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aTapOnASecondInterstitialReachesTheListenerAfterTheFirstScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh controller is built rather than the shared instance. Its manager then starts
        // with no shows counted from the other tests.
        InsertCRManager manager = new CRController().init(app).getInsertCRManager();
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.SCREEN_INSERT_HOME).build());
        final List<String> tapped = new ArrayList<>();
        config.setOnInsertCRListener(new OnInsertCRListener() {
            @Override
            public void onClick(CRModel model) {
                // Only taps are recorded, by planid, so the assertion can tell which ad's tap
                // arrived.
                tapped.add(model.planid);
            }

            @Override
            public void onCancle(CRModel model) {
            }

            @Override
            public void onClose(CRModel model) {
            }
        });
        manager.handleShowInsertAD(config, textAd("41"));
        ActivityController<TranscultInsertCRActivity> firstScreen =
                Robolectric.buildActivity(TranscultInsertCRActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // the next ad opens while the first screen is still going away
        manager.handleShowInsertAD(config, textAd("42"));
        Intent second = shadowOf(app).getNextStartedActivity();
        // The first screen is torn down only after the second ad's Intent exists but before its
        // screen is built. This is the overlap the test covers.
        firstScreen.pause().stop().destroy();
        TranscultInsertCRActivity secondScreen = Robolectric.buildActivity(TranscultInsertCRActivity.class, second).setup().get();
        // A click on the dialog's OK button counts as a tap on the ad. Only ad "42" must reach
        // onClick.
        secondScreen.mXiuAlertDialog.findViewById(com.oblatia.framework.ui.R.id.btnOK).performClick();

        assertEquals(Collections.singletonList("42"), tapped);
    }

    /**
     * Builds a text-only ad: it has a title and no images, with the same one-show settings as the
     * picture ads.
     */
    private static CRModel textAd(String planid) {
        CRModel ad = new CRModel();
        ad.id = "insert-" + planid;
        ad.planid = planid;
        ad.title = "Spring sale";
        ad.trigger_type = 1;
        ad.times_type = 2;
        ad.show_times = 1;
        return ad;
    }

    @Test
    public void anInterstitialHeldBackByAnUpdatePromptStillShowsAfterIt() {
        Application app = RuntimeEnvironment.getApplication();
        CRController.getInstance().init(app);
        // A manager of its own, on this test's Application.
        InsertCRManager manager = new InsertCRManager(app);
        // A plain activity stands in for the main screen. The manager is tied to it with onCreate
        // here and released with onDestory later.
        Activity main = Robolectric.buildActivity(Activity.class).get();
        manager.onCreate(main);
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.SCREEN_INSERT_HOME).build());
        CRModel ad = new CRModel();
        ad.id = "insert-32";
        ad.planid = "32";
        ad.trigger_type = 1;
        ad.times_type = 2;
        ad.show_times = 1;
        ad.images = Collections.singletonList("http://127.0.0.1:1/insert.png");

        // the version check prompts for an update, so the interstitial waits
        EventBus.getDefault().post(Integer.valueOf(1));
        manager.handleShowInsertAD(config, ad);
        // No screen starts while the prompt is open, and the ad's one show is not spent.
        assertNull(shadowOf(app).getNextStartedActivity());

        // once the check has ended it shows, its one show not yet used
        EventBus.getDefault().post(Integer.valueOf(0));
        manager.handleShowInsertAD(config, ad);
        Intent opened = shadowOf(app).getNextStartedActivity();
        manager.onDestory(main);
        assertNotNull(opened);
        assertEquals("32", ((CRModel) opened.getSerializableExtra(TranscultInsertCRActivity.DATA)).planid);
    }

    @Test
    public void aPictureInterstitialWhoseUrlNamesNoSizeShowsItsPicture() {
        Application app = RuntimeEnvironment.getApplication();
        CRController.getInstance().init(app);
        CRModel ad = new CRModel();
        ad.id = "insert-32";
        ad.planid = "32";
        ad.trigger_type = 2;
        ad.images = Collections.singletonList("http://127.0.0.1:1/insert.png");

        // The screen is entered directly, with no manager and a null third argument. This leaves
        // only the picture sizing to check.
        TranscultInsertCRActivity.enterActivity(app, ad, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        Robolectric.buildActivity(TranscultInsertCRActivity.class, opened).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The url carries no size, yet the picture view must still get a positive height rather
        // than zero.
        assertTrue(dialog.findViewById(R.id.ivAD).getLayoutParams().height > 0);
    }
}
