/*
 * Uses Robolectric activities and a BaseYunqiFragment host to check that Segment lifecycles follow
 * their host. getByActivity gives one manager per activity. A segment added to a resumed container
 * is itself resumed and visible; hiding sets its view GONE, and removing destroys it and detaches
 * its view. A segment in a fragment becomes invisible when the fragment is hidden or the activity
 * paused, and visible again after show or resume. LabelSegment logs every visibility callback so
 * the tests can count them.
 */
package com.oblatia.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Lifecycle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.yunqi.base.BaseYunqiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Segments follow their host: an activity's resume, hide and remove, and a fragment's hide and show. */
@RunWith(RobolectricTestRunner.class)
public class SegmentManagerTest {

    /**
     * A minimal segment: a TextView as its view, plus a log of each onVisibleChanged value.
     */
    public static class LabelSegment extends Segment {
        final List<Boolean> visibleChanges = new ArrayList<>();

        @Override
        protected View getLayoutView() {
            // getContextSafe supplies the context the label is built with.
            TextView label = new TextView(getContextSafe());
            label.setText("segment");
            return label;
        }

        @Override
        protected void onVisibleChanged(boolean isVisible, int scene) {
            visibleChanges.add(isVisible);
        }
    }

    public static class HostFragment extends BaseYunqiFragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
                                 android.os.Bundle savedInstanceState) {
            // This FrameLayout becomes fragment.getView(), the container the tests add segments
            // to.
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setId(0x7f0a7001);
            return root;
        }
    }

    @Test
    public void segmentInActivityFollowsLifecycleAndHide() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        SegmentManager manager = SegmentManagerKt.getByActivity(activity);
        // A second lookup must return the same manager, so the manager is kept per activity.
        assertSame(manager, SegmentManagerKt.getByActivity(activity));

        LabelSegment segment = new LabelSegment();
        // setup has already resumed the activity, so the added segment is expected to reach
        // RESUMED at once.
        manager.addToContainer(segment, content);

        assertSame(content, segment.getView().getParent());
        assertEquals(Lifecycle.State.RESUMED, segment.getLifecycle().getCurrentState());
        assertTrue(segment.isVisibleToUser());

        // Hiding must clear the segment's visibility and also set its view GONE.
        manager.hideSegment(segment, true);
        assertFalse(segment.isVisibleToUser());
        assertEquals(View.GONE, segment.getView().getVisibility());

        manager.removeSegment(segment);
        // Removal must destroy the segment and take its view out of the container.
        assertEquals(Lifecycle.State.DESTROYED, segment.getLifecycle().getCurrentState());
        assertEquals(0, content.getChildCount());
        // Counts callbacks, not states, so an extra or missing notification on add, hide or remove
        // breaks this check.
        assertEquals(2, segment.visibleChanges.size());
    }

    @Test
    public void segmentsAddedToOneContainerStayTogether() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        SegmentManager manager = SegmentManagerKt.getByActivity(activity);

        LabelSegment first = new LabelSegment();
        LabelSegment second = new LabelSegment();
        manager.addToContainer(first, content);
        // Adding a second segment to the same container must keep the first in place: both views
        // end up as children and both segments are resumed.
        manager.addToContainer(second, content);

        assertEquals(2, content.getChildCount());
        assertSame(content, first.getView().getParent());
        assertEquals(Lifecycle.State.RESUMED, first.getLifecycle().getCurrentState());
        assertEquals(Lifecycle.State.RESUMED, second.getLifecycle().getCurrentState());
    }

    @Test
    public void segmentInFragmentHidesWithTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Idles the main looper so work posted while the fragment came up runs before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Precondition: the fragment is visible before any segment is added.
        assertTrue(fragment.getStateHelper().isFragmentVisible());

        LabelSegment segment = new LabelSegment();
        SegmentManagerKt.getByFragment(fragment).addToContainer(segment, (ViewGroup) fragment.getView());
        assertTrue(segment.isVisibleToUser());

        // Hiding the fragment alone, with the activity still resumed, must make the segment
        // invisible.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertFalse(fragment.getStateHelper().isFragmentVisible());
        assertFalse(segment.isVisibleToUser());

        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertTrue(segment.isVisibleToUser());
    }

    @Test
    public void segmentInFragmentHidesWhileTheActivityIsPaused() {
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        LabelSegment segment = new LabelSegment();
        SegmentManagerKt.getByFragment(fragment).addToContainer(segment, (ViewGroup) fragment.getView());
        assertTrue(segment.isVisibleToUser());

        // another screen comes to the front
        controller.pause();
        // Pausing the activity counts as invisible even though the fragment itself was never
        // hidden.
        assertFalse(fragment.getStateHelper().isFragmentVisible());
        assertFalse(segment.isVisibleToUser());

        controller.resume();
        // Resuming restores the visibility of both the fragment and the segment.
        assertTrue(fragment.getStateHelper().isFragmentVisible());
        assertTrue(segment.isVisibleToUser());
    }
}
