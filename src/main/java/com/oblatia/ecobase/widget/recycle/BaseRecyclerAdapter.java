package com.oblatia.ecobase.widget.recycle;

import java.util.*;

public abstract class BaseRecyclerAdapter<T,T1> {
    ChannelBrandItemDo getItem(int arg0);
    TodaySaleItemModel a(int arg0);
    public static class OnRecyclerViewListener {}
}
