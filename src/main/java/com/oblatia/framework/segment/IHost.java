package com.oblatia.framework.segment;

import android.arch.lifecycle.LifecycleOwner;

/**
 * What a segment lives in (an activity, a fragment or another segment), with its lifecycle.
 */
public interface IHost extends LifecycleOwner {

    LifecycleOwner getLifecycleOwner();
}
