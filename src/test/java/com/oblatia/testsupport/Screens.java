package com.oblatia.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens reached as the user reaches them, and laid out as on a phone 1080 pixels wide. */
public final class Screens {
    private Screens() {
    }

    /** The router, set up from the app's route table, opens the uri: the activity it starts, of the given type, set up. */
    public static <T extends Activity> T openRoute(String uri, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        assertTrue(QuavolixDilutions.getInstance().handleUri(uri));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** A phone's screen, 1080x1920 pixels: {@code @Config(qualifiers = Screens.PHONE)}. */
    public static final String PHONE = "w360dp-h640dp-xxhdpi";

    /** Asserts that the view, as its window lays it out, is shown, has a size and lies inside the window. */
    public static void assertInsideWindow(String what, View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String where = what + " is " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]
                + " in a window of " + window.getWidth() + "x" + window.getHeight();
        assertTrue(what + " is not shown", view.isShown());
        assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /** Measures and lays out the view 1080 pixels wide and the given height. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The texts the view shows, each text view's followed by ';', in layout order; hidden views show none. */
    public static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
