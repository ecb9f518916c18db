package com.oblatia.framework.ui.popupsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pop-up queue: pop-ups show one at a time in the order they were added; the next one comes
 * when the shown one is closed by the user or after its time-out, and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupSDKTest {

    private final List<String> shown = new ArrayList<>();

    private class Step extends BasePopup implements IPopupSDK {
        private final String name;
        private final long delay;
        PopupCallback callback;

        Step(String name, long delay) {
            this.name = name;
            this.delay = delay;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void show(PopupResult popupResult, PopupCallback callback) {
            shown.add(name);
            this.callback = callback;
        }

        @Override
        public long getDelay() {
            return delay;
        }

        @Override
        public IPopupSDKExtraParams getExtraParams() {
            return null;
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsEachPopupAfterThePreviousIsClosedOrTimesOut() {
        PopupSDK sdk = PopupSDK.getInstance();
        Step welcome = new Step("queue-welcome", 0);
        Step coupon = new Step("queue-coupon", 1000);
        Step rating = new Step("queue-rating", 0);
        sdk.addPopup(welcome.getName(), welcome);
        sdk.addPopup(coupon.getName(), coupon);
        sdk.addPopup(rating.getName(), rating);

        sdk.startPopup(new PopupResult(), 0);
        idle(500);
        assertEquals("[queue-welcome]", shown.toString());

        welcome.dismiss();
        idle(50);
        assertEquals("[queue-welcome, queue-coupon]", shown.toString());

        // A late answer from the closed pop-up moves nothing on.
        welcome.callback.onResult(new PopupResult());
        idle(500);
        assertEquals("[queue-welcome, queue-coupon]", shown.toString());

        // The coupon pop-up never answers: its time-out moves the queue on.
        idle(600);
        assertEquals("[queue-welcome, queue-coupon, queue-rating]", shown.toString());
    }
}
