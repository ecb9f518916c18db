/*
 * Creates and binds brand banner rows. createHolder inflates one of two layouts by view type, and
 * both bind entry points, RecyclerView's onBindViewHolder and the base onBindHolder, end in
 * bindHolder. bindHolder runs the base binding first; then, for types 4 and 5, it calls prepare
 * while the holder reports it is not loaded, and bindData on every bind. Holders must be
 * ChannelBrandHolder instances and items must be BrandItemModel instances, since both are cast.
 * One listener whose callbacks do nothing is registered on the adapter and handed to each holder.
 */
package com.quavolix.eco.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.eco.R;
import com.quavolix.eco.model.BrandItemModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;

import java.util.LinkedList;

public class SaleBrandViewAdapter extends BaseRecyclerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LayoutInflater inflater;

    /**
     * All three callbacks are empty, and the long-click callback reports false.
     */
    private BaseRecyclerAdapter.OnRecyclerViewListener listener = new OnRecyclerViewListener() {

        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {

        }

        @Override
        public boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
            return false;
        }

        @Override
        public void onItemSubClick(BaseRecyclerAdapter adapter, View view, int position, int subPosition) {

        }
    };

    public SaleBrandViewAdapter(Context context) {
        super(context);
        // Both constructors set the same inflater and listener; they differ only in whether an
        // initial list goes to the base class.
        inflater = ViewUtil.chooseInflater(context);
        setOnRecyclerViewListener(listener);
    }

    public SaleBrandViewAdapter(Context context, LinkedList list) {
        super(context, list);
        inflater = ViewUtil.chooseInflater(context);
        setOnRecyclerViewListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChannelBrandHolder) holder, position);
    }


    public ChannelBrandHolder createHolder(ViewGroup parent, int viewType) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 2532)) {
            return (ChannelBrandHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 2532);
        }
        ChannelBrandHolder viewHolder;
        switch (viewType) {
            case 4:// 品牌1
                // With a null root and attachToRoot false, the layout_ attributes on the layout's
                // root are not applied until RecyclerView attaches the view.
                View one = inflater.inflate(R.layout.item_sale_channel_banner_one, null, false);
                viewHolder = new ChannelBrandOneHolder(one);
                break;

            // Every type other than 4, including 5, gets the second layout and a
            // ChannelBrandTwoHolder.
            default:// 品牌2
                View two = inflater.inflate(R.layout.item_sale_channel_banner_two, null, false);
                viewHolder = new ChannelBrandTwoHolder(two);
                break;
        }
        // Each new holder gets the adapter from getRecyclerAdapter and the same listener
        // registered in the constructor.
        viewHolder.setAdapter(getRecyclerAdapter());
        viewHolder.setItemListener(listener);
        return viewHolder;
    }


    @Override
    public void onBindHolder(BaseViewHolder holder, int position) {
        bindHolder((ChannelBrandHolder) holder, position);
    }

    public void bindHolder(ChannelBrandHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2533)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2533);
            return;
        }
        // The base binding runs before the type-specific binding, so anything it sets can be
        // overwritten by the holder's own bindData.
        super.onBindHolder(holder, position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 4:// 品牌1
                bindHolderItem((ChannelBrandOneHolder) holder, position);
                break;
            case 5:// 品牌2
                bindHolderItem((ChannelBrandTwoHolder) holder, position);
                break;
            // Types other than 4 and 5 get only the base binding, with no prepare or bindData.
            default:
                break;
        }
    }

    private void bindHolderItem(ChannelBrandHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2534)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2534);
            return;
        }
        // prepare runs only while getLoaded returns false, which keeps per-holder setup out of
        // repeated binds.
        if (!holder.getLoaded()) {
            holder.prepare(this, position);
        }
        holder.bindData(this, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2535)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2535);
        }
        // The cast requires every item to be a BrandItemModel. area_style is read, but the
        // returned type always comes from super.getItemViewType.
        BrandItemModel brandItemModel = (BrandItemModel) getItem(position);
        if (brandItemModel.area_style == 1) {
        }
        return super.getItemViewType(position);
    }

}
