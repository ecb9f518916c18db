/*
 * Feeds a list view with UCoinDetailModel rows, showing each entry's date, remark and score in a
 * row layout that is reused through a ViewHolder kept as the row's tag. The adapter reads the same
 * list instance its owner passes in, so the owner changes that list and then calls
 * notifyDataSetChanged. Each overridden method first asks the Robust PatchProxy whether a patch
 * handles the call, and if it does, returns that result instead of running the body.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.oblatia.ucoin.data.UCoinDetailModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.List;

/**
 * 积分明细适配器
 */
@SuppressLint("ResourceAsColor") 
public class UCoinDetailAdapter extends EcoBaseAdapter {
    /**
     * Robust patch hook that every PatchProxy.proxy call in this class reads; when it holds no
     * patch for a method, proxy reports the call as unsupported and the normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    private Activity activity;
    /**
     * Shared with the caller and not copied; getCount and getItem index it directly, so it must be
     * non-null before the list asks for rows.
     */
    private List<UCoinDetailModel> details;
    
    public UCoinDetailAdapter(Activity activity, List<UCoinDetailModel> details) {
        this.activity = activity;
        this.details = details;
    }
    
    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDetails(List<UCoinDetailModel> details) {
        this.details = details;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 360, new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return details.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 361,
                new Class[]{int.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }

        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 362,
                new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        // Read through getItem, so a patched getItem also changes what this row shows.
        UCoinDetailModel data = (UCoinDetailModel) getItem(position);
        ViewHolder holder = null;
        View contentView = null;
        // With no recycled row, inflate one, bind its children once and keep the holder as its
        // tag; otherwise reuse the recycled row and its holder without new lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = ViewUtil.getLayoutInflater(this.activity);
            // Passing parent with attachToRoot false gives the row the parent's layout params and
            // leaves attaching to the list.
            contentView = inflater.inflate(R.layout.layout_coin_detail_item, parent, false);
            holder.bindViews(contentView);
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (ViewHolder) contentView.getTag();
        }
        holder.dateView.setText(data.date);
        holder.remarkView.setText(data.remark);
        holder.scoreView.setText(data.score);
        return contentView;
    }
    
    /**
     * Caches one row's child views so a recycled row is rebound without lookups; bindViews must
     * run before any field is read.
     */
    public class ViewHolder  {
        public static ChangeQuickRedirect changeQuickRedirect;
        public RelativeLayout container;
        public TextView dateView;
        public TextView remarkView;
        public TextView scoreView;
        public View dividerView;

        public void bindViews(View contentView) {
            if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 363, new Class[]{View.class}, void.class).isSupported) {
                return;
            }

            container = (RelativeLayout) contentView.findViewById(R.id.rlContainer);
            dateView = (TextView) contentView.findViewById(R.id.tvDate);
            remarkView = (TextView) contentView.findViewById(R.id.tvDes);
            scoreView = (TextView) contentView.findViewById(R.id.tvScore);
            dividerView = contentView.findViewById(R.id.divider);
        }
    }
    

}
