/*
 * Presents an existing BaseAdapter with extra items spliced in at fixed list positions, so one
 * list shows original rows and inserted rows, such as CRModel ads, as a single sequence.
 * mInsertDataMap maps a combined position to its inserted item. Any position without an entry
 * belongs to the wrapped adapter, and mOrigPostOffset turns it back into that adapter's own index.
 * notifyDataSetChanged must run after the insert map changes, because it rebuilds the offsets that
 * getItem, getView and getItemViewType read. getView also triggers stock and exposure reports,
 * which enableStockReport and disableStockReport switch on and off.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.MessageADTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseAdapter包装抽象类，主要实现插入广告及原生数据的位置保证
 */
public abstract class WrapBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected CRRequestConfig mAdConfig;
    /**
     * Keyed by position in the combined list. Its size counts toward getCount, and
     * calcOrigPosOffset moves any key past the end back into range.
     */
    protected Map<Integer, Object> mInsertDataMap = new HashMap();
    /**
     * Maps a combined position to the number of insert keys below it. Only calcOrigPosOffset fills
     * it, so it stays empty until notifyDataSetChanged first runs.
     */
    private Map<Integer, Integer> mOrigPostOffset = new HashMap();
    private BaseAdapter mOrigAdapter;
    /**
     * Read only in enableStockReport, for the visible range and header count; may be null.
     */
    private AbsListView mHostView;
    /**
     * Gates both checkStockReport and checkShowReport, and starts out true.
     */
    private boolean mEnableStockReport;

    public WrapBaseAdapter(Context context, AbsListView hostView, BaseAdapter listAdapter) {
        this.mContext = context;
        this.mHostView = hostView;
        this.mOrigAdapter = listAdapter;
        this.mEnableStockReport = true;
    }

    @Override
    public int getCount() {
        // The total is the wrapped adapter's rows plus one per insert entry; for example, 3
        // original rows and 2 inserts give 5.
        return (null == mOrigAdapter ? 0 : mOrigAdapter.getCount()) + (mInsertDataMap != null ? mInsertDataMap.size() : 0);
    }

    @Override
    public Object getItem(int pos) {
        return isOrigData(pos) ? mOrigAdapter.getItem(getOrigPos(pos)) : mInsertDataMap.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The combined position doubles as the id, so an item's id changes whenever inserts shift
        // its row.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Reports run before the view is built, for inserted and original positions alike, and
        // only while reporting is enabled.
        checkStockReport(pos);
        checkShowReport(pos);
        if (isOrigData(pos)) {
            int newpos = getOrigPos(pos);
            // An index at or past the wrapped adapter's end gets an empty placeholder View instead
            // of reaching the wrapped adapter.
            if (newpos >= mOrigAdapter.getCount()) {
                return new View(mContext);
            }
            return mOrigAdapter.getView(newpos, convertView, parent);
        } else {
            Object o = mInsertDataMap.get(pos);
            CRModel crModel = null;
            if (o instanceof CRModel) {
                crModel = (CRModel) o;
            }

            View insertView = getInsertView(pos, convertView, parent);
            // A click listener is attached only when a config with an OnCRClickListener exists. An
            // item that is not a CRModel leaves model null, so its clicks reach no listener.
            if (mAdConfig != null) {
                final OnCRClickListener listener = mAdConfig.getOnCRClickListener();
                final CRModel model = crModel;
                if (listener != null) {
                    insertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When AnnaReceiver.onMethodEnter returns true, the click is handed to
                            // onIntercept and is not forwarded to the listener.
                            if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.adapter.WrapBaseAdapter$1", this, "onClick",
                                    new Object[]{v}, "V")) {
                                AnnaReceiver.onIntercept("com.quavolix.crsdk.adapter.WrapBaseAdapter$1", this, "onClick",
                                        new Object[]{v}, "V");
                                return;
                            }
                            if (null != model){
                                listener.onClick(model);
                            }
                            AnnaReceiver.onMethodExit("com.quavolix.crsdk.adapter.WrapBaseAdapter$1", this, "onClick", null,
                                    "V");
                        }
                    });
                }
            }

            return insertView;
        }
    }

    @Override
    public int getItemViewType(int pos) {
        if (isOrigData(pos)) {
            return mOrigAdapter.getItemViewType(getOrigPos(pos));
        }
        // Inserted rows use getAdItemViewType, which subclasses may override; the default from
        // BaseAdapter is 0.
        return getAdItemViewType(pos);
    }

    protected int getAdItemViewType(int pos) {
        return super.getItemViewType(pos);
    }

    /**
     * Subclasses build the view for an inserted position, whose item is stored in mInsertDataMap
     * under pos.
     */
    protected abstract View getInsertView(int pos, View convertView, ViewGroup parent);


    public boolean isOrigData(int pos) {
        // A null map means there are no inserts, so every position counts as original.
        return null == mInsertDataMap ? true : (null == mInsertDataMap.get(pos));
    }

    public int getOrigPos(int pos) {
        // Without a recorded offset, as before the first notifyDataSetChanged, the position is
        // returned unchanged. With inserts at 2 and 4, combined position 3 has offset 1 and maps
        // to original index 2.
        Integer i = mOrigPostOffset.get(pos);
        if (i != null) {
            return pos - i;
        }
        return pos;
    }

    /**
     * Rebuilds mOrigPostOffset from the insert keys, first pulling back into range any key that
     * lies beyond the last combined position.
     */
    private void calcOrigPosOffset() {
        List<Integer> keys = new ArrayList();
        //检查是否有搂空的位置校对
        if (mInsertDataMap != null) {
            for (Map.Entry<Integer, Object> entry : mInsertDataMap.entrySet()) {
                keys.add(entry.getKey());
            }
            Collections.sort(keys, new Comparator<Integer>() {
                @Override
                public int compare(Integer l, Integer r) {
                    if (l.intValue() == r.intValue()) {
                        return 0;
                    }
                    return l > r ? 1 : -1;
                }
            });
            int adapter_count = getCount();
            boolean isSort = false;
            // Keys are placed from the highest position downward, largest key first; a key above
            // the next free slot moves down to it, so the order is kept and no slot is shared.
            Map<Integer, Object> placed = new HashMap();
            // Walking from the largest key down, each key takes min(key, j), and j then drops
            // below that slot. Slots therefore stay distinct, keep their order and never go below
            // 0, because the count includes one slot per insert. For example, 3 original rows with
            // inserts at 2 and 10 give count 5: key 10 takes slot 4 and key 2 keeps slot 2.
            int j = adapter_count - 1;
            for (int i = keys.size() - 1; i >= 0; i--) {
                int key = keys.get(i);
                int slot = Math.min(key, j);
                placed.put(slot, mInsertDataMap.get(key));
                if (slot != key) {
                    isSort = true;
                }
                j = slot - 1;
            }
            // After a move, the map is rewritten and the method runs once more. On that pass every
            // key already fits, so isSort stays false and the offsets are built.
            if (isSort) {
                mInsertDataMap.clear();
                mInsertDataMap.putAll(placed);
                calcOrigPosOffset();
                return;
            }
        }
        mOrigPostOffset.clear();
        int adapter_count = getCount();
        // The offset for j is how many insert keys are strictly less than j. With keys 2 and 4,
        // the offsets for positions 0 to 4 are 0,0,0,1,2, which maps combined 0,1,3 to original
        // 0,1,2. With no map, the keys list is empty and every offset is 0.
        for (int j = 0; j < adapter_count; j++) {
            int offset = 0;
            for (Integer key : keys) {
                if (j > key) {
                    offset++;
                }
            }
            mOrigPostOffset.put(j, offset);
        }
    }

    public void setAdConfig(CRRequestConfig adConfig) {
        this.mAdConfig = adConfig;
    }

    @Override
    public void notifyDataSetChanged() {
        // Offsets are rebuilt before observers are notified, so views redrawn by the notification
        // see the current mapping.
        calcOrigPosOffset();
        super.notifyDataSetChanged();
    }

    /**
     * Turns reporting on and immediately reports every adapter position currently on screen in the
     * host view.
     */
    public void enableStockReport() {
        this.mEnableStockReport = true;
        if (null == mHostView) {
            return;
        }
        int visibleStart = mHostView.getFirstVisiblePosition();
        int visibleEnd = mHostView.getLastVisiblePosition();
        int headerViewsCount = 0;

        if (mHostView instanceof ListView){
            headerViewsCount = ((ListView) mHostView).getHeaderViewsCount();
        }

        // Host positions include header views, so subtracting the header count gives adapter
        // positions, clamped to 0 when the first visible row is a header. For example, with 2
        // headers and host rows 1 to 6 visible, positions 0 to 4 are reported.
        if (headerViewsCount > 0 && visibleStart < headerViewsCount) {
            visibleStart = 0;
        } else {
            visibleStart -= headerViewsCount;
        }
        visibleEnd -= headerViewsCount;
        // Nothing is reported when the range is empty or when its end lies at or past the combined
        // count.
        if (visibleStart <= visibleEnd && visibleEnd < getCount()) {
            for (int i = visibleStart; i <= visibleEnd; i++) {
                checkStockReport(i);
                checkShowReport(i);
            }
        }
    }

    public void disableStockReport() {
        this.mEnableStockReport = false;
    }

    private void checkStockReport(int pos) {
        if (mEnableStockReport) {
            // The config and position are passed on for every position, whether original or
            // inserted.
            MessageADTool.checkStockReport(mAdConfig, pos);
        }
    }

    private void checkShowReport(int pos) {
        if (mEnableStockReport) {
            // Only inserted CRModel items get an exposure report; original rows and other insert
            // types are skipped.
            if (pos >= getCount()) {
                return;
            }
            Object insertData = mInsertDataMap.get(pos);
            if (insertData instanceof CRModel){
                // 报曝光
                MessageADTool.checkShowReport((CRModel) insertData);
            }
        }
    }
}
