package com.oblatia.framework.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.share.R;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A page's share button (/share/do, type 0) opens the share list with the platforms and records it as shown (GA event
 * pt_fx); cancel closes it and its page. A direct WeChat share (type 2) on a device without WeChat says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscultShareActivityTest {

    @Test
    public void shareButtonListsThePlatforms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NO_WRAP keeps the base64 on one line, so no line break ends up inside the uri.
        String params = "{\"type\":0,\"title\":\"Good deal\",\"content\":\"Look at this\",\"fromURL\":\"http://localhost/item/1\"}";
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///share/do?params="
                + Base64.encodeToString(params.getBytes(), Base64.NO_WRAP)));
        // The router starts the screen from the application, so the intent is read from the
        // application's shadow, not from an activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TranscultShareActivity.class.getName(), started.getComponent().getClassName());

        TranscultShareActivity activity = Robolectric.buildActivity(TranscultShareActivity.class, started).setup().get();
        // Idles the main looper so work posted during setup has run before the latest dialog is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareListDialog);
        assertTrue(dialog.isShowing());
        // Each child of the top row is one platform tile, and its tvShare label holds the
        // platform's display name.
        LinearLayout row = (LinearLayout) dialog.findViewById(R.id.ll_top_share);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((TextView) row.getChildAt(i).findViewById(R.id.tvShare)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("WeChat"));
        // Moves the looper clock on by 800 ms so delayed work the screen queued can run before the
        // GA table is polled.
        shadowOf(Looper.getMainLooper()).idleFor(800, TimeUnit.MILLISECONDS);
        boolean recorded = false;
        // The GA row appears only after real time passes, so the table is polled up to 50 times at
        // 100 ms each, about 5 s, and polling stops once a /event row mentions pt_fx.
        for (int i = 0; i < 50 && !recorded; i++) {
            Thread.sleep(100);
            for (GaBean bean : GaDAO.getInstance(app).getGaList(false)) {
                // The name is matched with its quotes, so only the exact JSON string "pt_fx"
                // counts and a longer name containing it does not.
                recorded |= "/event".equals(bean.path) && bean.attributes.contains("\"pt_fx\"");
            }
        }
        assertTrue(recorded);

        dialog.findViewById(R.id.dialog_share_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // Type 2 asks for a direct WeChat share, and Robolectric's device has no WeChat installed.
        String wechat = "{\"type\":2,\"title\":\"Good deal\",\"content\":\"Look at this\",\"fromURL\":\"http://localhost/item/1\"}";
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///share/do?params="
                + Base64.encodeToString(wechat.getBytes(), Base64.NO_WRAP)));
        TranscultShareActivity direct = Robolectric.buildActivity(TranscultShareActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from the tvToast view and not from a
        // default toast message.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("WeChat is not installed", toast.getText().toString());
        assertTrue(direct.isFinishing());
    }
}
