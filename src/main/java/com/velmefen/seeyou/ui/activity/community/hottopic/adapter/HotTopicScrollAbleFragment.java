package com.velmefen.seeyou.ui.activity.community.hottopic.adapter;

import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.period.base.activity.PeriodBaseFragment;

/**
 * A hot topic's page (hottest or newest) inside the topic's scrolling layout: its list is the
 * scrollable view the layout hands the scroll to once the header is scrolled away.
 */
public abstract class HotTopicScrollAbleFragment extends PeriodBaseFragment implements ScrollableHelper.ScrollableContainer {

    /** The page's tab was tapped: its list goes back to the top, the header scrolls in with it. */
    public void onSelected() {
        if (getScrollableView() != null) {
            getScrollableView().scrollTo(0, 0);
        }
    }
}
