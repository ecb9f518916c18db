/*
 * Supplies home feed rows to a RecyclerView, choosing a holder by each item's own type code and
 * letting that holder bind the item. The item list is kept by reference as given, so the caller's
 * changes show once the adapter is notified. A link-record listener, when one is set, is handed to
 * each holder as it is created.
 */
package com.oblatia.eco_youpin.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.GoodsItemHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.GoodsItemShopWindowHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.LiveShopWindowHolder;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<BaseYpViewHolder> {

    /**
     * Type codes returned by the items themselves. HomeItemDecoration checks the same three codes
     * to decide which rows get spacing.
     */
    public static final int TYPE_SHOP_WINDOW = 3004;
    public static final int TYPE_LIVE_SHOP_WINDOW = 3005;
    public static final int TYPE_GOODS = 3006;

    private final Context context;
    private final List<BaseYpViewHolder.MutiItemModel> items;
    private OnLinkRecordListener linkRecordListener;


    public HomeAdapter(Context context, List<BaseYpViewHolder.MutiItemModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With no items RecyclerView never asks for a type, since getItemCount returns 0. This
        // branch only keeps the method from indexing an empty list.
        if (items == null || items.size() == 0) {
            return TYPE_GOODS;
        }
        return items.get(position).getItemType();
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseYpViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public @NonNull
    BaseYpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseYpViewHolder viewHolder = null;

        if (viewType == TYPE_SHOP_WINDOW) {
            View itemView = ViewUtil.chooseInflater(context).inflate(R.layout.item_goods_item_shop_window, parent, false);
            viewHolder = new GoodsItemShopWindowHolder(itemView);
        } else if (viewType == TYPE_LIVE_SHOP_WINDOW) {
            View itemView = ViewUtil.chooseInflater(context).inflate(R.layout.item_live_shop_window, parent, false);
            viewHolder = new LiveShopWindowHolder(itemView);
        } else {
            View itemView = ViewUtil.chooseInflater(context).inflate(R.layout.item_youpin_goods, parent, false);
            viewHolder = new GoodsItemHolder(itemView);
        }

        // The listener is passed only at creation. Holders created before setLinkRecordListener is
        // called do not get it from this adapter.
        if (getLinkRecordListener() != null) {
            viewHolder.setLinkRecordListener(getLinkRecordListener());
        }

        return viewHolder;
    }
}
