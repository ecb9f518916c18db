package com.oblatia.ecobase.widget.recycle;

import java.util.*;

public abstract class WrapAdapter<T> {
    int getItemCount();
    void addFooterView(View arg0);
    void notifyDataSetChanged();
    int getHeaderCount();
    void addHeaderView(View arg0);
    void addFootView(View arg0);
    int getHeadersCount();
    void setLoadMoreEnabled(boolean arg0);
    void notifyItemRangeInserted(int arg0, int arg1);
    void initFooters();
    void setOnHeaderBindListener(SpecialTabCategoryMainFragment arg0);
    void clearFooterViews();
    void attachRecyclerView(PageRecyclerView arg0);
    void setFooterEnabled(boolean arg0);
    boolean getFooterCount();
    void notifyHeaderAdded();
    public static class OnHeaderBindListener {}
    public static class OnLoadMoreListener {}
    public static class OnAdjustSpanSizeListener {}
}
