/*
 * Wraps another RecyclerView adapter and splices ad rows into its list at the positions held in a
 * sorted map. The list shown is the wrapped items plus one row per ad key. getItemViewType decides
 * whether a position is an ad (type 10), a suppressed ad (type 11) or a wrapped item, and it
 * stores that position in a field that onCreateViewHolder then reads, so the two must run in that
 * order for the same position. Ad views are built and bound by registered ViewImplementListener
 * objects. Wrapped items are delegated with their position shifted back by the number of ads
 * before them, and every bind notifies the ViewPositionListener objects.
 */
package com.quavolix.adsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.adsdk.listener.OnItemClickListener;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Feeds 流中的Adapter，各数据提供商的RecyclerAdapter将与它绑定
 */
public class FeedsRecyclerAdapter extends RecyclerView.Adapter {

    private static final String TAG = "FeedsRecyclerAdapter";

    /**
     * 被包裹的子类适配器
     */
    private RecyclerView.Adapter wrappedAdapter;
    private Context context;
    /**
     * 该数组保存所有的广告数据的位置，广告数据、位置也是一一对应，同时这是一个默认升序的Map
     */
    private TreeMap<Integer, Object> adPositions = new TreeMap<Integer, Object>();
    private int n;
    /**
     * Ad views made in onCreateViewHolder, keyed by the position that was current when each was
     * created; only written here and emptied by clearAll.
     */
    private Map<Integer, View> viewCache = new HashMap<Integer, View>();
    private Map<Integer, View> adViewCache = new HashMap<Integer, View>();
    /**
     * Per-position suppression flag: true makes an ad position render as an empty type-11 row, and
     * onCreateViewHolder resets it to false when it builds a type-10 view.
     */
    private Map<Integer, Boolean> viewFlags = new HashMap<Integer, Boolean>();
    /**
     * Last position passed to getItemViewType; onCreateViewHolder uses it as the ad position
     * because its own arguments carry only the view type.
     */
    private int currentPosition;
    private OnItemClickListener onItemClickListener;
    private int pageSize, pageIndex, pageOffset;

    /**
     * @param adapter     现有的适配器
     * @param adPositions 广告在adapter的位置,其key值是升序的
     */
    public FeedsRecyclerAdapter(Context context, RecyclerView.Adapter adapter,
                                TreeMap<Integer, Object> adPositions, int pageSize, int pageIndex, int pageOffset) {
        this.context = context;
        this.wrappedAdapter = adapter;
        // Kept by reference, so later changes to the caller's map change the rows reported here;
        // keys are list positions counted with the ads included.
        this.adPositions = adPositions;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.pageOffset = pageOffset;
    }

    /**
     * 清理所有留存数据
     */
    public void clearAll() {
        // Removing the listeners as well means later ad rows get no provider view and fall back to
        // a blank View until listeners are added again.
        adPositions.clear();
        viewCache.clear();
        adViewCache.clear();
        viewFlags.clear();
        implementListeners.clear();
        notifyDataSetChanged();
    }

    /**
     * 将该位置的广告置为非广告，之后以空视图显示
     *
     * @param position
     */
    public void markAsAd(int position) {
        try {
            // A true flag makes getItemViewType return 11 for this position if it is an ad, and
            // notifyDataSetChanged rebinds every row so the change shows.
            viewFlags.put(position, true);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Saved for onCreateViewHolder, which reads it to know which ad to create.
            currentPosition = position;
            Object object = findAdObject(position);
            if (object != null) {//根据广告商自己的广告逻辑来添加对应广告试图

                // A flag set by markAsAd wins over the ad itself; positions missing from viewFlags
                // count as not suppressed.
                if (viewFlags.containsKey(position) && viewFlags.get(position)) {//如果该view是广告，但被置为非广告
                    LogUtils.debug(TAG, "--> getItemViewType:" + currentPosition + "--viewtype~:11");
                    return 11;
                }
                LogUtils.debug(TAG, "--> getItemViewType:" + currentPosition + "--viewtype~:10");
                return 10;
            } else {
                // Non-ad rows keep the wrapped adapter's own type for the shifted position, so a
                // wrapped type equal to 10 or 11 would be handled as an ad row in
                // onCreateViewHolder and onBindViewHolder.
                int viewType = wrappedAdapter.getItemViewType(toRealPosition(position));
                LogUtils.debug(TAG, "--> getItemViewType:" + currentPosition + "--viewtype:" + viewType);
                return viewType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup or the delegation threw; type 0 then goes through the
        // default branch to the wrapped adapter.
        LogUtils.debug(TAG, "--> getItemViewType:" + currentPosition + "--!!!!!viewtype~:0");
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LogUtils.debug(TAG, "-------------------------> onCreateViewHolder :" + currentPosition + "-->viewType:" + viewType);
        switch (viewType) {
            case 10:
                // The ad data is looked up by currentPosition because RecyclerView passes only the
                // view type here; the first non-null listener view is used, else a blank View.
                View view = createAdView(this, currentPosition, adPositions.get(currentPosition));
                if (view == null)
                    view = new View(context);
                viewCache.put(currentPosition, view);
                // Building the view clears any suppression flag left for that position.
                viewFlags.put(currentPosition, false);
                viewHolder = new ViewHolder(null, view, viewType);
                break;
            case 11:
                // Suppressed rows get a blank view plus a placeholder inner holder, so nothing in
                // the wrapped adapter is created or bound for them.
                RecyclerView.ViewHolder wrapperHolder = new RecyclerView.ViewHolder(new View(context)) {
                };
                viewHolder = new ViewHolder(wrapperHolder, new View(context), viewType);
                break;
            default:
                viewHolder = wrappedAdapter.onCreateViewHolder(parent, viewType);
                // The wrapped holder is kept inside ours and its itemView reused, so
                // onBindViewHolder can hand the inner holder back to the wrapped adapter.
                viewHolder = new ViewHolder(viewHolder, viewHolder.itemView, viewType);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ViewHolder wrappedHolder = (ViewHolder) holder;
            // Dispatch uses the type stored in the holder when it was created rather than a fresh
            // lookup.
            if (wrappedHolder.viewType == 10) {
                LogUtils.debug(TAG, "-->onBindViewHolder:" + position + "-->显示广告");
                ((ViewHolder) holder).itemView.setVisibility(View.VISIBLE);
                // Every registered listener gets the bind call, not only the one that created the
                // view.
                bindAdView(((ViewHolder) holder).itemView, position, adPositions.get(position));
            } else if (wrappedHolder.viewType != 11) {
                int realPosition = toRealPosition(position);
                // A position past the end of the wrapped list binds nothing and leaves the row as
                // it was.
                if (realPosition < wrappedAdapter.getItemCount()) {
                    LogUtils.debug(TAG, "-->onBindViewHolder:" + position + "-->显示子类视图");
                    wrappedAdapter.onBindViewHolder(((ViewHolder) holder).wrappedHolder, realPosition);
                } else {
                    LogUtils.debug(TAG, "-->onBindViewHolder:" + position + "-->无显示");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so position listeners hear of every bind, including ad, suppressed and
        // failed ones.
        notifyPositionListeners(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for each key in adPositions, whether or not that key falls inside the
        // combined range.
        return wrappedAdapter.getItemCount() + adPositions.size();
    }

    /**
     * Maps a list position to the wrapped adapter's index by subtracting the ad keys at or below
     * it, and relies on ascending key order to stop at the first larger key. With keys {2, 5},
     * position 3 counts one key, then meets 5 and gives 2; position 6 counts both keys, falls out
     * of the loop and gives 4.
     */
    private int toRealPosition(int position) {
        int injectCount = 0;
        for (Map.Entry<Integer, Object> entry : adPositions.entrySet()) {
            Integer key = entry.getKey();
            if (key <= position) {
                injectCount++;
            } else {
                if (injectCount != 0) {
                    position -= injectCount;
                }
                return position;
            }
        }
        position -= adPositions.size();
        return position;
    }

    /**
     * 方法概述：寻找这个位置是不是广告
     *
     * @param position 位置
     * @return Object-如果是广告位那么返回广告位的数据对象，如果不是就返回null
     */
    private Object findAdObject(int position) {
        // Linear scan over every key; the Integer key is unboxed for the == test, so equal values
        // match.
        for (Map.Entry<Integer, Object> entry : adPositions.entrySet()) {
            Integer key = entry.getKey();
            Object value = entry.getValue();
            if (key == position)
                return value;
        }
        return null;
    }

    // ---------------------------------- 视图实现流程接口和监听对象列表---------------------------------------------

    private List<ViewImplementListener> implementListeners = new ArrayList<ViewImplementListener>();
    private List<ViewPositionListener> positionListeners = new ArrayList<ViewPositionListener>();

    /**
     * 方法概述：增加视图的实现流程
     *
     * @param listener
     */
    public void addImplementListener(ViewImplementListener listener) {
        // Duplicates are detected by equals, so a listener registered twice still runs once per
        // call.
        if (!implementListeners.contains(listener))
            implementListeners.add(listener);
    }

    /**
     * 方法概述：移除实现的监听器
     *
     * @param listener
     */
    public void removeImplementListener(ViewImplementListener listener) {
        implementListeners.remove(listener);
    }


    public void addPositionListener(ViewPositionListener listener) {
        if (!positionListeners.contains(listener))
            positionListeners.add(listener);
    }

    private void notifyPositionListeners(int position) {
        for (ViewPositionListener listener : positionListeners) {
            listener.onPositionChanged(position);
        }
    }

    private View createAdView(FeedsRecyclerAdapter adapter, int position, Object object) {
        View adView = null;
        // Listeners are asked in registration order; the first non-null view is returned and later
        // listeners are not asked, and with no listeners, or all returning null, the result is
        // null.
        for (ViewImplementListener listener : implementListeners) {
            adView = listener.createView(adapter, position, object);
            if (adView != null)
                return adView;
        }
        return adView;
    }

    private void bindAdView(View adView, int position, Object object) {
        for (ViewImplementListener listener : implementListeners) {
            listener.bindView(adView, position, object);
        }
    }

    /**
     * Contract for ad providers: createView may return null to pass to the next listener, and
     * bindView is called on every listener for each ad row bound.
     */
    public interface ViewImplementListener {
        /**
         * 方法概述：创建布局
         *
         * @return
         */
        public View createView(FeedsRecyclerAdapter adapter, int position, Object object);

        /**
         * 方法概述：绑定广告视图
         */
        public void bindView(View view, int position, Object object);
    }

    public interface ViewPositionListener {
        public void onPositionChanged(int position);
    }

    /**
     * 自定义的ViewHolder类，保存视图类型及被包裹的ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * 10 for an ad, 11 for a suppressed ad, otherwise the wrapped adapter's type.
         */
        private int viewType;

        /**
         * Null for ad rows, a placeholder for suppressed rows, and the wrapped adapter's holder
         * for all others.
         */
        private RecyclerView.ViewHolder wrappedHolder;


        public ViewHolder(RecyclerView.ViewHolder wrappedHolder, View adView, int viewType) {
            super(adView);
            this.viewType = viewType;
            this.wrappedHolder = wrappedHolder;
        }
    }
}
