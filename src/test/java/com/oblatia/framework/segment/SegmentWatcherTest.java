/*
 * Checks SegmentWatcher's static observer list and active-segment list with an ISegment that does
 * nothing. The same observer is added twice and the same piece is attached twice. The four
 * recorded events show that the observer is registered once and that each attach still reaches it.
 * The active list holds the piece once, and it drops the piece before observers hear the detach.
 */
package com.oblatia.framework.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.arch.lifecycle.Lifecycle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * SegmentWatcher hands every segment's lifecycle to its observers and knows the attached segments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SegmentWatcherTest {

    /**
     * A minimal ISegment whose getters answer null or fixed flags; the test relies only on its
     * identity.
     */
    private static class Piece implements ISegment {
        public IHost getHost() { return null; }
        public View getView() { return null; }
        public FragmentActivity getActivity() { return null; }
        public boolean isHidden() { return false; }
        public boolean isSelected() { return false; }
        public boolean isVisibleToUser() { return true; }
        public Lifecycle getLifecycle() { return null; }
    }

    /**
     * Events in the order the observer hears them. The detach entry also records whether the
     * segment was still listed as active at that moment.
     */
    private final List<String> heard = new ArrayList<>();
    private final SegmentLifecycle observer = new SegmentLifecycle() {
        @Override
        public void onAttach(ISegment segment) {
            heard.add("attach");
        }

        @Override
        public void onResume(ISegment segment) {
            heard.add("resume");
        }

        @Override
        public void onDetach(ISegment segment) {
            heard.add("detach:" + SegmentWatcher.getActiveSegments().contains(segment));
        }
    };

    /**
     * Observers are kept in a static list shared across tests, so this one is removed after each
     * test.
     */
    @After
    public void tearDown() {
        SegmentWatcher.removeObserver(observer);
    }

    @Test
    public void observersHearEachEventOnceAndDetachedSegmentsLeave() {
        SegmentWatcher.addObserver(observer);
        SegmentWatcher.addObserver(observer);
        Piece piece = new Piece();

        // Attaching the same piece twice must leave it listed once; countOf compares by reference,
        // not by equals.
        SegmentWatcher.INSTANCE.onAttach(piece);
        SegmentWatcher.INSTANCE.onAttach(piece);
        assertEquals(1, countOf(piece));
        SegmentWatcher.INSTANCE.onResume(piece);
        SegmentWatcher.INSTANCE.onDetach(piece);

        // Two attaches, one resume and one detach give four entries, with resume at index 2. That
        // holds only if the second addObserver added no second copy, so entries 0 and 1 are both
        // attach.
        assertEquals(4, heard.size());
        assertEquals("resume", heard.get(2));
        // "detach:false" means the piece leaves the active segments before observers are told of
        // onDetach.
        assertEquals("detach:false", heard.get(3));
        assertFalse(SegmentWatcher.getActiveSegments().contains(piece));
    }

    /**
     * Counts matches by reference identity, so a duplicate entry of the same object would show as
     * 2.
     */
    private static int countOf(ISegment segment) {
        int n = 0;
        for (ISegment s : SegmentWatcher.getActiveSegments()) {
            if (s == segment) {
                n++;
            }
        }
        return n;
    }
}
