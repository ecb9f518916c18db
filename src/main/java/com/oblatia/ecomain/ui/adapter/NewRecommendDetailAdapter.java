/*
 * Feeds a RecyclerView with ChannelViewItemModel rows whose item_type chooses both the holder
 * class and the model handed to it. setItems copies the caller's rows into the adapter's own list
 * and passes them to updateData. From there, getItemViewType reads item_type, createHolder
 * inflates the matching layout, and bindHolder builds a model for the position, reports it to
 * every registered ExposureRecordListener and then sets it on the holder. onCreateViewHolder,
 * onBindViewHolder and the base class's onBindItemHolder all route to createHolder and bindHolder.
 * Types 1 and 2 use the header holder, 3 the image holder and 4 the double-item holder; any other
 * type falls back to the image layout.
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
import com.oblatia.ecomain.holder.ChannelRecommendDoubleHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailHeaderHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailHolder;
import com.oblatia.ecomain.holder.NewRecommendDetailImageHolder;
import com.oblatia.ecomain.model.ChannelViewItemModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewRecommendDetailAdapter extends BaseRecyclerAdapter {

    public static ChangeQuickRedirect changeRedirect;
    private static final String logTag = "NewRecommendDetailAdapter";
    private LayoutInflater inflater;
    private List<ChannelViewItemModel> items;
    /**
     * Observers notified on every bind. ArrayList.add accepts duplicates, so a listener added
     * twice is called twice per bind.
     */
    private List<ExposureRecordListener> listeners;
    /**
     * Subtracted from the position to give a double-item cell its index; setItems resets it to 0.
     */
    private int headerCount;

    public NewRecommendDetailAdapter(Context context) {
        super(context);
        inflater = ViewUtil.selectInflater(context, false);
        items = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public void addExposureListener(ExposureRecordListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeRedirect, false, 3420, new Class[]{ExposureRecordListener.class}, Void.TYPE).isSupported) {
            return;}
        listeners.add(listener);
    }

    public void removeExposureListener(ExposureRecordListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeRedirect, false, 3421, new Class[]{ExposureRecordListener.class}, Void.TYPE).isSupported) {
            return;}
        listeners.remove(listener);
    }

    public void setItems(List<ChannelViewItemModel> datas) {
        if (PatchProxy.proxy(new Object[]{datas}, this, changeRedirect, false, 3422, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;}
        // A null list is ignored and the current rows stay. An empty list clears the rows.
        if (datas != null) {
            this.items.clear();
            this.items.addAll(datas);
            this.headerCount = 0;
            updateData(datas);
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{position}, this, changeRedirect, false, 3423, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result);
        } else {
            // positionVal stays 0 when position is out of range, so such a position reports the
            // first row's type. For example, with types [1,3,4] and position 5 the result is 1.
            int positionVal = 0;
            // With no rows at all, the type is 3, the image type.
            if (items == null || items.size() == 0) {
                return 3;
            }
            int type = 0;
            if (position >= 0 && position < items.size()) {
                positionVal = position;
            }
            // A null row also yields type 3.
            if (items.get(positionVal) != null) {
                type = items.get(positionVal).item_type;
            } else {
                type = 3;
            }
            return type;
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 3424, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result);
        } else {
            return items != null ? items.size() : 0;
        }
    }

    private final String emptyIfNull(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeRedirect, false, 3425, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return ((String) proxy.result);
        } else {
            return TextUtils.isEmpty(str) ? "" : str;
        }
    }

    private NewRecommendDetailHolder.HolderModel buildHolderModel(int pos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pos}, this, changeRedirect, false, 3426, new Class[]{Integer.TYPE}, NewRecommendDetailHolder.HolderModel.class);
        if (proxy.isSupported) {
            return ((NewRecommendDetailHolder.HolderModel) proxy.result);
        } else {
            NewRecommendDetailHolder.HolderModel model = new NewRecommendDetailHolder.HolderModel();
            // With no rows, or with a type that matches no case, the plain HolderModel created
            // above is returned with no fields filled in.
            if (items != null && items.size() > 0) {
                // Each case builds the model subclass that mirrors the holder createHolder picks
                // for the same type. Types 1 and 2 get a header model with the title, type 3 a
                // plain model with picUrl, and type 4 a double model carrying the row's item.
                switch (getItemViewType(pos)) {
                    case 1:
                    case 2:
                        model = new NewRecommendDetailHeaderHolder.HeaderModel();
                        ((NewRecommendDetailHeaderHolder.HeaderModel) model).title = emptyIfNull(items.get(pos).title);
                        break;
                    case 3:
                        model = new NewRecommendDetailHolder.HolderModel();
                        model.picUrl = emptyIfNull(items.get(pos).pic);
                        break;

                    case 4:
                        model = new ChannelRecommendDoubleHolder.RecommendDoubleHolderModel();
                        ((ChannelRecommendDoubleHolder.RecommendDoubleHolderModel) model).item = items.get(pos).item;
                        break;
                }
            }
            return model;
        }
    }

    public NewRecommendDetailHolder createHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, viewType}, this, changeRedirect, false, 3427, new Class[]{ViewGroup.class, Integer.TYPE}, NewRecommendDetailHolder.class);
        if (proxy.isSupported) {
            return ((NewRecommendDetailHolder) proxy.result);
        } else {
            NewRecommendDetailHolder holder;
            if (viewType == 1 || viewType == 2) {
                View view = inflater.inflate(R.layout.item_header_channel_detail, parent, false);
                holder = new NewRecommendDetailHeaderHolder(view);
            } else if (viewType == 3) {
                View view = inflater.inflate(R.layout.layout_item_recommend_detail, parent, false);
                holder = new NewRecommendDetailImageHolder(view, viewType);
            } else if (viewType == 4) {
                View itemView = inflater.inflate(R.layout.layout_channel_double_item, null, false);
                holder = new ChannelRecommendDoubleHolder(itemView);
            } else {
                View view = inflater.inflate(R.layout.layout_item_recommend_detail, parent, false);
                holder = new NewRecommendDetailImageHolder(view, viewType);
            }
            // Every holder receives the adapter's context before it is returned, whatever its
            // type.
            holder.attachContext(getContext());
            LogUtils.log(logTag, "onCreateViewHolder, view type: " + viewType);
            return holder;
        }
    }

    private int findDoubleItemPosition() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 3428, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result);
        } else {
            // Returns the index of the first row with item_type 4. It also returns 0 when there is
            // no such row or the list is null, so 0 alone does not show that a double row exists.
            // For example, types [1,3,4,4] give 2.
            int result = 0;
            if (items != null) {
                int index = 0;
                for (ChannelViewItemModel model : items) {
                    if (model != null && model.item_type == 4) {
                        result = index;
                        break;
                    }
                    ++index;
                }
            }
            return result;
        }
    }

    public void bindHolder(NewRecommendDetailHolder holder, int pos) {
        if (PatchProxy.proxy(new Object[]{holder, pos}, this, changeRedirect, false, 3429, new Class[]{NewRecommendDetailHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;}
        // Listeners are notified before the holder is bound. Each listener gets its own freshly
        // built model, and the holder gets yet another, so a listener changing its model does not
        // change what is bound.
        if (listeners != null && listeners.size() > 0) {
            for (ExposureRecordListener listener : listeners
                    ) {
                if (listener != null)
                    listener.onExposure(pos, buildHolderModel(pos));
            }
        }
        holder.setModel(buildHolderModel(pos));
        // Only double-item holders receive an index. With headerCount at 0 after setItems, the
        // index equals the position, so position 3 gives index 3.
        if (holder instanceof ChannelRecommendDoubleHolder) {
            ((ChannelRecommendDoubleHolder) holder).setIndex(pos - headerCount);
        }
        holder.bindPosition(pos);
        LogUtils.log(logTag, "onBindViewHolder, pos : " + pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The RecyclerView entry points delegate to createHolder and bindHolder. The casts in the
        // bind callbacks hold because createHolder makes every holder this adapter sees.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewRecommendDetailHolder) holder, position);
    }

    /**
     * Base-class bind hook, taking the same path as onBindViewHolder.
     */
    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        bindHolder((NewRecommendDetailHolder) holder, position);
    }

    /**
     * Called on each bind with the position and the model built for it. RecommendPicsDetailAdapter
     * also takes listeners of this type.
     */
    public interface ExposureRecordListener {
        void onExposure(int pos, NewRecommendDetailHolder.HolderModel model);
    }
}
