/*
 * Measures a KeyboardWatchLayout four times at exact heights taken from the display height and
 * records what its listener reports. Only large changes count: the first measure at full height
 * and the 10 px drop report nothing, the drop to half reports open, and the return to full reports
 * closed.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reply panel's layout tells the keyboard opening and closing from large changes of its offered height. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardWatchLayoutTest {

    @Test
    public void largeHeightChangesReportTheKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardWatchLayout layout = new KeyboardWatchLayout(activity);
        final List<Boolean> states = new ArrayList<>();
        layout.listen(new KeyboardWatchLayout.OnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(boolean isOpened) {
                states.add(isOpened);
            }
        });
        int full = activity.getResources().getDisplayMetrics().heightPixels;
        // The width is fixed, so only the height changes between measures.
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(full, View.MeasureSpec.EXACTLY));
        // A 10 px drop is too small to be reported.
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(full - 10, View.MeasureSpec.EXACTLY));
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(full / 2, View.MeasureSpec.EXACTLY));
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(full, View.MeasureSpec.EXACTLY));
        // Four measures give two reports, in order: open, then closed.
        assertEquals(2, states.size());
        assertEquals(Boolean.TRUE, states.get(0));
        assertEquals(Boolean.FALSE, states.get(1));
    }
}
