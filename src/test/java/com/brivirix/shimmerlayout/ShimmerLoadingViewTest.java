/*
 * Checks the two loading placeholders under Robolectric. A ShimmerLoadingView built from a content
 * layout shimmers while shown and goes GONE once hidden. A ShimmerCombinationView switches between
 * its shimmer child and its separate loading view. Each test sets the content layout before the
 * view is put into an activity and before any show call.
 */
package com.brivirix.shimmerlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShimmerLoadingViewTest {

    @Test
    public void skeletonShimmersWhileLoadingAndHidesAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShimmerLoadingView view = new ShimmerLoadingView(activity);
        view.setContentLayout(android.R.layout.simple_list_item_1);
        activity.setContentView(view);

        view.showShimmerLoading();
        // The test expects exactly one child once the shimmer is shown.
        assertEquals(1, view.getChildCount());
        assertTrue(view.isShimmering());

        view.hideShimmerLoading();
        assertFalse(view.isShimmering());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void combinationViewShowsItsShimmerOrItsLoadingView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShimmerCombinationView view = new ShimmerCombinationView(activity);
        view.setContentLayout(android.R.layout.simple_list_item_1);
        activity.setContentView(view);

        view.showShimmerLoading();
        assertTrue(view.getShimmerLoadingView().isShimmering());
        assertEquals(View.GONE, view.getLoadingView().getVisibility());

        // Switching to the loading view is expected to stop the shimmer and make the loading view
        // VISIBLE, the reverse of the state checked just above.
        view.showLoadingView();
        assertFalse(view.getShimmerLoadingView().isShimmering());
        assertEquals(View.VISIBLE, view.getLoadingView().getVisibility());
    }
}
