package com.oblatia.framework.base;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own and adds each tab's indicator
 * to the TabHost itself, so the TabWidget (android.R.id.tabs) stays empty and getChildTabViewAt finds
 * nothing. This shadow (robolectric.properties) takes its place with no behaviour of its own, so the
 * framework's TabHost runs as on a device: indicators go into the TabWidget, switches go through it.
 */
@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {

    /** The same for TabHost.TabSpec: the framework's indicator and content strategies. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
