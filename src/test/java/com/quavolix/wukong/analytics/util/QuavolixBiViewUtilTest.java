/*
 * Checks that showExposure puts a mark on the entity's view at once and that the mark is cleared
 * once its hold time has passed on the main looper. Exposure is switched on before the call and
 * off in finally, so a failed assertion still leaves it off for later tests.
 */
package com.quavolix.wukong.analytics.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuavolixBiViewUtilTest {

    @Test
    public void anExposureMarkGoesAfterItsHoldTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View item = new View(activity);
        item.setTag(R.id.bi_viewkey, "item-1");
        activity.setContentView(item);
        QuavolixBiEntity entity = new QuavolixBiEntity();
        entity.viewRef = new WeakReference<>(item);
        entity.viewKey = "item-1";
        QuavolixBiViewUtil.enableExposure();
        try {
            QuavolixBiViewUtil.showExposure(entity, 1000);
            // The mark is the view's foreground drawable, set before any looper task has run.
            assertNotNull(item.getForeground());

            // Runs the main looper's tasks due within the same 1000 ms passed as the hold time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertNull(item.getForeground());
        } finally {
            QuavolixBiViewUtil.disableExposure();
        }
    }
}
