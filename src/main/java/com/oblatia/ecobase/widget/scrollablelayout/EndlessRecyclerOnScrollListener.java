package com.oblatia.ecobase.widget.scrollablelayout;

import java.util.*;

public abstract class EndlessRecyclerOnScrollListener {
    void onLoadNextPage(View bottomView);
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
    void onLoadMore(View view);
    void onShowTopView();
    void onHideTopView();
    void onShowAKeyTop();
    void onHideAKeyTop();
    void onScrollToEnd(View view);
}
