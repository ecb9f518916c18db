package com.oblatia.framework.segment;

/**
 * Hears the lifecycle of every segment (registered with SegmentWatcher.addObserver); each event
 * that an observer does not override is ignored.
 */
public interface SegmentLifecycle {

    default void onAttach(ISegment segment) {
    }

    default void onCreate(ISegment segment) {
    }

    default void onCreateView(ISegment segment) {
    }

    default void onStart(ISegment segment) {
    }

    default void onRestart(ISegment segment) {
    }

    default void onResume(ISegment segment) {
    }

    default void onPause(ISegment segment) {
    }

    default void onStop(ISegment segment) {
    }

    default void onDestroyView(ISegment segment) {
    }

    default void onDestroy(ISegment segment) {
    }

    default void onDetach(ISegment segment) {
    }
}
