/*
 * Supplies shop-window rows to a ListView, building one of three holders per row and caching it in
 * the row view's tag for reuse. Rows that run a countdown are recorded by position, so clearItems
 * can stop them all. Each of those holders also gets a callback that removes its row. The item
 * list is the caller's own list, not a copy, so removals change it.
 */
package com.oblatia.eco_youpin.view.widget.shopwindow;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.GoodsShopWindowHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.PictureShopWindowHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.PictureTextShopWindowHolder;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopWindowListAdapter extends BaseAdapter {

    String simpleName = ShopWindowListAdapter.this.getClass().getSimpleName();
    private List<MarketModel> items;
    private OnLinkRecordListener linkRecordListener;
    /**
     * Keyed by list position, so binding a row at a position replaces the holder stored there;
     * entries are cleared only in clearItems.
     */
    private HashMap<Integer,ShopTimerListener> timerListeners = new HashMap<>();

    private Context context;

    public ShopWindowListAdapter(Context context) {
        this.context = context;
    }

    public void clearItems() {
        if(timerListeners.size()>0){
            for(Integer key:timerListeners.keySet()){
                ShopTimerListener timerListener = timerListeners.get(key);
                if(timerListener!=null){
                    timerListener.stopTimer();
                }
            }
            timerListeners.clear();
        }
        // Empties the list object currently held, which is the one last passed to setItems.
        getItems().clear();
        notifyDataSetChanged();
    }

    /**
     * Lazily creates an empty list, so count and lookups work before setItems is ever called.
     */
    public List<MarketModel> getItems() {
        if(items==null){
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return a value from 0 to 3 for ListView recycling; MarketModel
        // types 2 and 3 fall inside that range.
        return 4;
    }

    @Override
    public MarketModel getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // reaches List.get.
        if(position<getCount()){
            return getItems().get(position);
        }
        return null;
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MarketModel item = getItem(position);
        if(item!=null){
            return item.getItemType();
        }
        // BaseAdapter's default type 0 is used when no item exists.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(simpleName, "getView: position = "+position+" itemView = "+convertView);
        BaseYpViewHolder holder;
        MarketModel item = getItem(position);
        // A row is built only when ListView has no recycled view. ListView offers recycled views
        // per view type, so a tag's holder matches this item's type.
        if(convertView == null){
             // The type is read from the item itself. 2 maps to picture-text and 3 to goods, and
             // any other value gets the plain picture layout.
             int itemviewType = item.getItemType();
             if(itemviewType == 2){
                 convertView = ViewUtil.chooseInflater(context).inflate(R.layout.item_picture_text_shop_window,parent, false);
                 holder = new PictureTextShopWindowHolder(convertView);
             }else if(itemviewType == 3){
                 convertView = ViewUtil.chooseInflater(context).inflate(R.layout.item_picture_text_shop_window,parent, false);
                 holder = new GoodsShopWindowHolder(convertView);
             }else{
                 //默认是纯图片
                 convertView = ViewUtil.chooseInflater(context).inflate(R.layout.item_picture_shop_window,parent, false);
                 holder = new PictureShopWindowHolder(convertView);
             }
            convertView.setTag(holder);
        }else{
            holder = (BaseYpViewHolder) convertView.getTag();
        }
        holder.setItemType(position);
        holder.bindItem(item);

        if(holder instanceof ShopTimerListener){
            // Rebinding overwrites the entry at this position.
            timerListeners.put(position,(ShopTimerListener)holder);
            // The Integer passed back is the position to remove; removeItem ignores it when it is
            // out of range.
            holder.setCallBack(new CommonCallBack<Integer>() {
                @Override
                public void call(boolean success, Integer object, int position, String errorMsg) {
                    //删除数据
                    removeItem(object);
                }
            });
        }
        if(getLinkRecordListener()!=null){
            holder.setLinkRecordListener(getLinkRecordListener());
        }
        return convertView;
    }

    public void removeItem(int position){
        // Out-of-range positions, e.g. -1 or getCount(), do nothing; the timer map is not touched
        // here.
        if(position>=0 && position<getCount()){
            getItems().remove(position);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<MarketModel> items){
        // A null list is ignored and the current rows stay.
        if(items==null){
            return;
        }
        // The reference is kept as is, so later removeItem or clearItems calls alter the caller's
        // list.
        this.items = items;
        Log.i(simpleName, "setData: market_list.size = " + items.size());
        notifyDataSetChanged();
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }
}
