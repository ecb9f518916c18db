package com.velmefen.seeyou.ui.activity.community.hottopic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.ecobase.widget.scrollablelayout.ScrollableLayout;

/**
 * The hot topic's page: its header scrolls away before the current page's list takes the scroll
 * (ScrollableLayout; the fragment sets the current list through getHelper()).
 */
public class HottopicScrollableLayout extends ScrollableLayout {

    public HottopicScrollableLayout(Context context) {
        super(context);
    }

    public HottopicScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
