package com.oblatia.framework.ui.widgets.expression.adapter;

import android.view.View;

import com.oblatia.framework.ui.widgets.emoji.EmojisTabAdapter;

import java.util.List;

/**
 * A pager adapter over ready-made page views; the same as the emoji panel's EmojisTabAdapter,
 * under the name the mark (tag) pager uses.
 */
public class ViewPagerAdapter extends EmojisTabAdapter {
    public ViewPagerAdapter(List<View> views) {
        super(views);
    }
}
