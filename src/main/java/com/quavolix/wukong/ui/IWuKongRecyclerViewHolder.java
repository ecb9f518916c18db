package com.quavolix.wukong.ui;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter that hands the tracker the RecyclerView it is bound to, so the items it binds can be
 * walked for exposures.
 */
public interface IWuKongRecyclerViewHolder {
    RecyclerView getRecyclerView();
}
