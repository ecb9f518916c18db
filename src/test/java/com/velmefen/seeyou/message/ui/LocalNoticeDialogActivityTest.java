/*
 * Runs the app's init, hands the message dispatcher the jump listener that MsgAppModule's object
 * graph provides, then starts the notice dialog for a message with push_type 6. The dialog is
 * built from the intent Robolectric recorded. The test checks that its text view shows the title,
 * and that OK starts MainActivity and finishes the dialog.
 */
package com.velmefen.seeyou.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.message.MsgAppModule;
import com.oblatia.youzijie.message.MsgJumpListener;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.data.MsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.ObjectGraph;

/** A local notice pops up with its text; OK opens where its message leads (here the sale tab) and closes. */
@RunWith(RobolectricTestRunner.class)
public class LocalNoticeDialogActivityTest {

    @Test
    public void noticeShowsItsTextAndOkOpensTheMessages() {
        Application app = RuntimeEnvironment.getApplication();
        // With this, a bind to the downloader's separate-process service fails at once under
        // Robolectric instead of connecting.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        AppInitManager.getInstance().initApp();
        // the app's start hands the message module its jump listener
        MsgJumpDispatcher.getInstance().setJumpListener(ObjectGraph.create(new MsgAppModule()).get(MsgJumpListener.class));
        MsgModel notice = new MsgModel();
        notice.message.title = "Your topic got a reply";
        notice.push_type = 6;
        LocalNoticeDialogActivity.start(app, notice);
        // start only records the intent, so the activity is built from it next.
        Intent started = shadowOf(app).getNextStartedActivity();

        LocalNoticeDialogActivity activity = Robolectric.buildActivity(LocalNoticeDialogActivity.class, started).setup().get();
        assertEquals("Your topic got a reply", ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());

        activity.findViewById(R.id.btnOK).performClick();
        // The click starts the target through the dialog activity, so the intent is in that
        // activity's own shadow.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
