package com.oblatia.ecobase.adapter;

import java.util.*;

public interface OnRecyclerViewListener {
    void onItemClick(BaseRecyclerAdapter baseAdapter, View v, int p);
    boolean onItemLongClick(BaseRecyclerAdapter baseAdapter, View v, int p);
    void onItemChildClick(BaseRecyclerAdapter baseAdapter, View v, int p, int i);
}
