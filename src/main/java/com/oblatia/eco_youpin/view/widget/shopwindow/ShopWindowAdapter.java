/*
 * Binds market items to three kinds of shop-window rows in a RecyclerView and keeps a map from
 * each countdown row's module_resource_id to its holder. Binding registers the holder and gives it
 * a callback that drops its map entry and removes the row. startAllTimers, stopAllTimers and
 * release each walk that map. ShopWindowLayout stops all timers before handing over new data and
 * restarts them shortly after.
 */
package com.oblatia.eco_youpin.view.widget.shopwindow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.GoodsShopWindowHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.PictureShopWindowHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.PictureTextShopWindowHolder;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.List;

public class ShopWindowAdapter extends BaseRecyclerAdapter<MarketModel, BaseYpViewHolder> {

    String simpleName = ShopWindowAdapter.this.getClass().getSimpleName();
    private OnLinkRecordListener linkRecordListener;
    /**
     * Keyed by module_resource_id, so two items with the same id keep only the holder bound last;
     * entries leave only through the removal callback or release.
     */
    private HashMap<Long, ShopTimerListener> timerListeners = new HashMap<>();
    private List<MarketModel> marketModels;

    public  ShopWindowAdapter(Context context){
        super(context);
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    @Override
    public void onBindViewHolder(BaseYpViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        // Applied on each bind, so a recycled holder carries the adapter's current listener; a
        // null listener leaves whatever the holder already had.
        if(getLinkRecordListener()!=null){
            holder.setLinkRecordListener(getLinkRecordListener());
        }
        MarketModel item = getItem(position);
        if(holder instanceof ShopTimerListener){
            // Registration happens only here, so startAllTimers and stopAllTimers reach only rows
            // that have been bound at least once.
            timerListeners.put(item.module_resource_id,(ShopTimerListener) holder);
            // The holder reports the adapter position to remove as the Integer argument; the other
            // arguments are ignored.
            holder.setCallBack(new CommonCallBack<Integer>() {
                @Override
                public void call(boolean success, Integer object, int position, String errorMsg) {
                    //删除数据
                    if(getItem(object)!=null) {
                        // The map entry is dropped before the row is removed, because after
                        // removeItemAt the same position would refer to the next item.
                        timerListeners.remove(getItem(object).module_resource_id);
                    }
                    removeItemAt(object);
                }
            });
        }
        holder.bindItem(item);
    }

    @NonNull
    @Override
    public BaseYpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseYpViewHolder holder;
        View itemView;
        // viewType comes from getItemViewType, which returns MarketModel.getItemType(); type 2
        // builds a PictureTextShopWindowHolder, type 3 a GoodsShopWindowHolder on the same
        // picture-text layout, and any other value, such as 1, the picture-only row.
        if(viewType == 2){
             // Inflated with no parent, so layout_ attributes on the row's root view are not
             // applied from the XML.
             itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_picture_text_shop_window, null,false);
             holder = new PictureTextShopWindowHolder(itemView);
        }else if(viewType == 3){
             itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_picture_text_shop_window, null,false);
             holder = new GoodsShopWindowHolder(itemView);
        }else{
            //默认是纯图片
             itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_picture_shop_window, null,false);
             holder = new PictureShopWindowHolder(itemView);
        }
        return holder;
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when a row above it is removed.
        return position;
    }

    /**
     * 开启所有橱窗的倒计时
     */
    public void startAllTimers() {
        if(timerListeners.size()>0){
            for(Long key:timerListeners.keySet()){
                ShopTimerListener timerListener = timerListeners.get(key);
                if(timerListener!=null){
                    timerListener.startTimer();
                }
            }
        }
    }

    /**
     * 停止所有橱窗的倒计时
     */
    public void stopAllTimers() {
        if(timerListeners.size()>0){
            for(Long key:timerListeners.keySet()){
                ShopTimerListener timerListener = timerListeners.get(key);
                if(timerListener!=null){
                    timerListener.stopTimer();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        MarketModel item = getItem(position);
        if(item!=null){
            return item.getItemType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void release() {
        // Each registered countdown is stopped before the map is cleared, so no holder is left
        // running once the adapter drops its reference; only then does the base class release.
        if(timerListeners.size()>0){
            for(Long key:timerListeners.keySet()){
                ShopTimerListener timerListener = timerListeners.get(key);
                if(timerListener!=null){
                    timerListener.stopTimer();
                }
            }
            timerListeners.clear();
        }
        super.release();
    }
}
