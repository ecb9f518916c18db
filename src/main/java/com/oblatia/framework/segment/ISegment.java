package com.oblatia.framework.segment;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * A piece of a screen with its own lifecycle (a Segment), as SegmentWatcher and its observers see
 * it: its host, its view and activity, and whether the user sees it.
 */
public interface ISegment extends LifecycleOwner {

    IHost getHost();

    View getView();

    FragmentActivity getActivity();

    boolean isHidden();

    boolean isSelected();

    boolean isVisibleToUser();
}
