package com.velmefen.seeyou.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.data.MsgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A local notice pops up with its text; OK opens the message it points at (here the message list) and closes. */
@RunWith(RobolectricTestRunner.class)
public class LocalNoticeDialogActivityTest {

    @Test
    public void noticeShowsItsTextAndOkOpensTheMessages() {
        Application app = RuntimeEnvironment.getApplication();
        MsgModel notice = new MsgModel();
        notice.message.title = "Your topic got a reply";
        LocalNoticeDialogActivity.start(app, notice);
        Intent started = shadowOf(app).getNextStartedActivity();

        LocalNoticeDialogActivity activity = Robolectric.buildActivity(LocalNoticeDialogActivity.class, started).setup().get();
        assertEquals("Your topic got a reply", ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());

        activity.findViewById(R.id.btnOK).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMsgActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
