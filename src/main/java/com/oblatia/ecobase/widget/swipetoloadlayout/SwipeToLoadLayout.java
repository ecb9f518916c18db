package com.oblatia.ecobase.widget.swipetoloadlayout;

import java.util.*;

public class SwipeToLoadLayout {
    public void setLoadMoreEnabled(boolean arg0) {}
    public void setRefreshEnabled(boolean arg0) {}
    public void setRefreshing(boolean arg0) {}
    public void setOnRefreshListener(OnRefreshListener arg0) {}
    public boolean a() { return false; }
    public boolean c() { return false; }
    public boolean isRefreshing() { return false; }
    public void setLoadingMore(boolean arg0) {}
    public void setOnLoadMoreListener(OnLoadMoreListener arg0) {}
    public void setVisibility(int arg0) {}
    public boolean isLoadingMore() { return false; }
    public void setSwipeTrigger(AbstractSwipeTrigger arg0) {}
    public void postDelayed(Object arg0) {}
    public boolean isRefreshEnabled() { return false; }
    public void bindBallHead(EcoBallLoadingHeadView arg0) {}
    public void setRefreshCompleteDelayDuration(int arg0) {}
    public void setEnabled(boolean arg0) {}
    public void postDelayed(Runnable arg0, int arg1) {}
    public void setDebug(boolean arg0) {}
    public ViewGroup.LayoutParams getLayoutParams() { return null; }
    public static class OnRefreshListener {}
}
