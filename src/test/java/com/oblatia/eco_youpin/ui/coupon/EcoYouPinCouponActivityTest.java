/*
 * Launches EcoYouPinCouponActivity with a uri-call-param extra shaped like a router call, a JSON
 * object whose params hold the item and coupon ids. After idling the main looper, it finds the
 * channel fragment by its TAG. It then checks that the fragment's view sits directly in the
 * activity's container and supplies the btn_get view the activity finds.
 */
package com.oblatia.eco_youpin.ui.coupon;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.oblatia.eco_youpin.R;
import com.oblatia.framework.entry.QuavolixFramework;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The YouPin coupon screen, opened as a URI opens it, shows the coupon channel in its frame. */
@RunWith(RobolectricTestRunner.class)
public class EcoYouPinCouponActivityTest {

    @Test
    public void showsTheCouponChannel() throws Exception {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        // The ids are nested under params, matching the shape the activity reads from
        // uri-call-param.
        JSONObject call = new JSONObject().put("params", new JSONObject().put("pub_item_id", "7").put("coupon_id", "3"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoYouPinCouponActivity.class);
        intent.putExtra("uri-call-param", call.toString());

        EcoYouPinCouponActivity activity = Robolectric.buildActivity(EcoYouPinCouponActivity.class, intent).setup().get();
        // Idling runs work still queued on the main looper after setup, before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // If no fragment carries this tag, channel is null and the next line fails.
        Fragment channel = activity.getSupportFragmentManager().findFragmentByTag(EcoYouPinCouponChannelFragment.TAG);
        // Comparing getParent identity requires the view to be a direct child of the container,
        // not nested deeper.
        assertSame(activity.findViewById(R.id.container), channel.getView().getParent());
        // the claim button the screen shows is the channel's own
        assertSame(channel.getView().findViewById(R.id.btn_get), activity.findViewById(R.id.btn_get));
    }
}
