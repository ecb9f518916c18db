package com.oblatia.youzijie.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.manager.EcoMyJumpManager;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The eco modules' "help and feedback" entry reaches the app through the MyJumpStub protocol and opens the help page, with its "my feedback" row shown. */
// Its own sandbox: the file downloader's static state from earlier tests would bind to a stale context.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.oblatia.youzijie.protocol")
public class MyJumpStubImpTest {

    @Test
    public void theFeedbackEntryOpensTheHelpPage() {
        Application app = RuntimeEnvironment.getApplication();
        // start tasks queued in this process may reach the RN runtime download, whose service runs in a
        // process of its own that this host does not run
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        EcoMyJumpManager.openFeedback(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(FeedBackWebViewFragment.IS_FEEDBACK, false));
        FeedBackWebViewActivity activity = Robolectric.buildActivity(FeedBackWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EcoHttpConfigures.helpUrl, started.getStringExtra("url"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_feedback).getVisibility());
    }
}
