package com.oblatia.ecobase.widget.recycle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.ecobase.statistics.OnExposureRecordListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List adapter of the eco pages: keeps the rows' data, hands taps on a row to the
 * OnRecyclerViewListener and lets subclasses bind through onBindViewHolder(VH) / bindViewHolder.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnExposureRecordListener exposureRecordListener;

    /** Taps on the rows of a BaseRecyclerAdapter. */
    public interface OnRecyclerViewListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);

        default boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
            return false;
        }

        default void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position, int childId) {
        }
    }

    protected Context context;
    protected List<T> dataSet;
    private OnRecyclerViewListener onRecyclerViewListener;
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(Context context) {
        this(context, new LinkedList<T>());
    }

    public BaseRecyclerAdapter(Context context, List<T> dataSet) {
        this.context = context;
        this.dataSet = dataSet == null ? new LinkedList<T>() : dataSet;
    }

    public Context getContext() {
        return context;
    }

    /** The Activity this adapter's context belongs to, or null. */
    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.onRecyclerViewListener = listener;
    }

    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }

    /** Its screen is going: lets go of the click listener. Subclasses stop their row timers first. */
    public void release() {
        onRecyclerViewListener = null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView == null ? null : recyclerView.getLayoutManager();
    }

    public List<T> getDataList() {
        return dataSet;
    }

    public List<T> getData() {
        return dataSet;
    }

    /** The row's data, or null for a position outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < dataSet.size() ? dataSet.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /** Replaces the rows with list. */
    public void updateData(List<T> list) {
        dataSet.clear();
        if (list != null) {
            dataSet.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setDataList(LinkedList<T> list) {
        updateData(list);
    }

    public void refreshDataList(List<T> list) {
        updateData(list);
    }

    /** Adds list after the present rows. */
    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = dataSet.size();
        dataSet.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addDataList(List<T> list) {
        addData(list);
    }

    public void appendDataList(List<T> list) {
        addData(list);
    }

    /** Puts list before the present rows. */
    public void insertDataList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        dataSet.addAll(0, new ArrayList<>(list));
        notifyItemRangeInserted(0, list.size());
    }

    public void removeItemAt(int position) {
        if (position >= 0 && position < dataSet.size()) {
            dataSet.remove(position);
        }
    }

    public void clearData() {
        dataSet.clear();
        notifyDataSetChanged();
    }

    /** Where the rows' exposures go (the page); null when nobody records them. */
    public void setExposureRecordListener(OnExposureRecordListener exposureRecordListener) {
        this.exposureRecordListener = exposureRecordListener;
    }

    public OnExposureRecordListener getExposureRecorder() {
        return exposureRecordListener;
    }

    /** Called for each row bound; subclasses record its exposure. */
    public void recordExposure(int position) {
    }

    public void onItemExposure(int position) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        if (onRecyclerViewListener != null) {
            holder.itemView.setOnClickListener(v -> onRecyclerViewListener.onItemClick(this, v, pos));
            holder.itemView.setOnLongClickListener(v -> onRecyclerViewListener.onItemLongClick(this, v, pos));
        }
        if (holder instanceof BaseViewHolder) {
            onBindViewHolder((VH) holder, position);
        }
        recordExposure(position);
    }

    public void onBindViewHolder(VH holder, int position) {
        bindViewHolder(holder, position);
        onBindItemHolder(holder, position);
    }

    /** Puts the row's data into its views (the name the detail adapters override). */
    public void onBindItemHolder(VH holder, int position) {
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).onRecycled();
        }
    }

    /** Puts the row's data into its views. */
    public void bindViewHolder(VH holder, int position) {
    }
}
