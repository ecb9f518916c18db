package com.oblatia.ecobase.view;

import com.chad.library.adapter.base.loadmore.ExSimpleLoadMoreView;

/** The load-more row of the eco lists: loading, failed (tap to retry) and no-more states. */
public class EcoLoadMoreView extends ExSimpleLoadMoreView {
}
