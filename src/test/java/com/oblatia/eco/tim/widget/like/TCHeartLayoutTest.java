package com.oblatia.eco.tim.widget.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.eco.tim.entity.msg.PraiseMsgDo;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    @Test
    @Config(qualifiers = "de")
    public void theCountFromTenThousandShowsOnADeviceWithACommaDecimalMark() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TCHeartLayout hearts = new TCHeartLayout(activity, null);
        activity.setContentView(hearts);
        TextView count = hearts.findViewById(com.oblatia.eco.tim.R.id.tv_like_count);

        PraiseMsgDo praise = new PraiseMsgDo();
        praise.praise_count = 15000;
        hearts.setLikeCount(praise);
        assertEquals("1.51万", count.getText().toString());
        // near ten million the count reaches a thousand ten-thousands
        praise.praise_count = 9999960;
        hearts.setLikeCount(praise);
        assertEquals("1000.01万", count.getText().toString());
    }
}
