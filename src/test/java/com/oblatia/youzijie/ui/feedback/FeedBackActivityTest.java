package com.oblatia.youzijie.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.youzijie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The native feedback form opens with no problem type chosen, and a submit then asks for the type before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void submitAsksForAProblemTypeFirst() {
        Application app = RuntimeEnvironment.getApplication();
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, FeedBackActivity.getNotifyIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView type = (TextView) form.findViewById(R.id.tvTags);
        assertEquals(app.getString(R.string.selectfankui), type.getText().toString());
        form.findViewById(R.id.btnFankui).performClick();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("请选择您要反馈的问题类型哦~", toast.getText().toString());
    }
}
