/*
 * A single-type counterpart of NewRecommendDetailAdapter: every row uses the
 * layout_item_recommend_detail image holder, and its model carries only the row's pic as picUrl.
 * setItems copies the rows into the adapter's own list and calls updateData. createHolder ignores
 * viewType except for logging. bindHolder reports a freshly built model to each
 * ExposureRecordListener before binding another to the holder. onCreateViewHolder,
 * onBindViewHolder and onBindItemHolder route to these two methods, and most methods first check
 * PatchProxy for a redirect through changeRedirect.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.NewRecommendDetailHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailImageHolder;
import com.oblatia.ecomain.model.ChannelViewItemModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendPicsDetailAdapter extends BaseRecyclerAdapter {

    public static ChangeQuickRedirect changeRedirect;
    private static final String logTag = "RecommendPicsDetailAdapter";
    private LayoutInflater inflater;
    private List<ChannelViewItemModel> items;
    /**
     * Listeners use NewRecommendDetailAdapter's interface, so one listener object can observe both
     * adapters.
     */
    private List<NewRecommendDetailAdapter.ExposureRecordListener> listeners;

    public RecommendPicsDetailAdapter(Context context) {
        super(context);
        inflater = ViewUtil.selectInflater(context, false);
        items = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public void addExposureListener(NewRecommendDetailAdapter.ExposureRecordListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeRedirect, false, 3430, new Class[]{NewRecommendDetailAdapter.ExposureRecordListener.class}, Void.TYPE).isSupported) {
            return;}
        listeners.add(listener);
    }

    public void removeExposureListener(NewRecommendDetailAdapter.ExposureRecordListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeRedirect, false, 3431, new Class[]{NewRecommendDetailAdapter.ExposureRecordListener.class}, Void.TYPE).isSupported) {
            return;}
        listeners.remove(listener);
    }

    public void setItems(List<ChannelViewItemModel> datas) {
        if (PatchProxy.proxy(new Object[]{datas}, this, changeRedirect, false, 3432, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;}
        // A null list leaves the rows unchanged. Unlike NewRecommendDetailAdapter, there is no
        // header count to reset.
        if (datas != null) {
            this.items.clear();
            this.items.addAll(datas);
            updateData(datas);
        }
    }

    private final String emptyIfNull(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeRedirect, false, 3433, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return ((String) proxy.result);
        } else {
            // Null and empty input both come back as "", so picUrl is never null.
            return TextUtils.isEmpty(str) ? "" : str;
        }
    }

    private NewRecommendDetailHolder.HolderModel buildHolderModel(int pos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pos}, this, changeRedirect, false, 3434, new Class[]{Integer.TYPE}, NewRecommendDetailHolder.HolderModel.class);
        if (proxy.isSupported) {
            return ((NewRecommendDetailHolder.HolderModel) proxy.result);
        } else {
            NewRecommendDetailHolder.HolderModel model = new NewRecommendDetailHolder.HolderModel();
            // The row is read directly with no checks, so pos must fall within the copied list and
            // the row must be non-null.
            model.picUrl = emptyIfNull(items.get(pos).pic);
            return model;
        }
    }

    public NewRecommendDetailHolder createHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, viewType}, this, changeRedirect, false, 3435, new Class[]{ViewGroup.class, Integer.TYPE}, NewRecommendDetailHolder.class);
        if (proxy.isSupported) {
            return ((NewRecommendDetailHolder) proxy.result);
        } else {
            // viewType only goes to the log line; every row gets the same layout and holder class.
            View view = inflater.inflate(R.layout.layout_item_recommend_detail, parent, false);
            NewRecommendDetailHolder holder = new NewRecommendDetailImageHolder(view);
            // The context is set on the holder before it is returned, so it is in place before any
            // bind.
            holder.setContext(getContext());
            LogUtils.log(logTag, "onCreateViewHolder, view type: " + viewType);
            return holder;
        }
    }

    public void bindHolder(NewRecommendDetailHolder holder, int pos) {
        if (PatchProxy.proxy(new Object[]{holder, pos}, this, changeRedirect, false, 3436, new Class[]{NewRecommendDetailHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;}
        // Listeners run before the holder is bound, each with its own newly built model, so
        // changes a listener makes do not reach the holder.
        if (listeners != null && listeners.size() > 0) {
            for (NewRecommendDetailAdapter.ExposureRecordListener listener : listeners
                    ) {
                if (listener != null)
                    listener.onExposure(pos, buildHolderModel(pos));
            }
        }
        // Binding here goes through bindData, where NewRecommendDetailAdapter calls setModel.
        holder.bindData(buildHolderModel(pos));
        holder.bindPosition(pos);
        LogUtils.log(logTag, "onBindViewHolder, pos : " + pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Both bind callbacks cast to NewRecommendDetailHolder, which holds because createHolder makes
     * every holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewRecommendDetailHolder) holder, position);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        bindHolder((NewRecommendDetailHolder) holder, position);
    }

}
