package com.oblatia.eco.tim.widget.like;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live room's like bar: a tap floats a heart up from it. */
@RunWith(RobolectricTestRunner.class)
public class TCHeartLayoutTest {

    @Test
    public void aTapWhileTheCustomHeartsLoadFloatsAHeart() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        // the eco config has turned the custom like pictures on; they load in the background
        EcoSPHepler.getShareInstance().putBoolean("live_praise_img_zip", true);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TCHeartLayout hearts = new TCHeartLayout(activity, null);
            activity.setContentView(hearts);
            // the viewer taps the like bar before the main thread has heard back from that load
            hearts.getChildAt(0).performClick();
            View last = hearts.getChildAt(hearts.getChildCount() - 1);
            assertTrue(String.valueOf(last), last instanceof TCHeartView);
        } finally {
            EcoSPHepler.getShareInstance().putBoolean("live_praise_img_zip", false);
        }
    }
}
