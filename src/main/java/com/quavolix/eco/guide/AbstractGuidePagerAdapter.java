/*
 * An empty abstract PagerAdapter base that adds no members of its own.
 */
package com.quavolix.eco.guide;

import android.support.v4.view.PagerAdapter;

public abstract class AbstractGuidePagerAdapter extends PagerAdapter {
}
