/*
 * Shows shop-window rows in a vertical RecyclerView and drives their countdowns around each data
 * update. setData builds the adapter once and stops running timers on later calls. It then hands
 * the list to the adapter and restarts every registered timer shortly after.
 */
package com.oblatia.eco_youpin.view.widget.shopwindow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecobase.view.FeedRootRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShopWindowLayout extends FeedRootRecyclerView {

    public ShopWindowLayout(Context context) {
        this(context,null);
    }

    public ShopWindowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShopWindowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ShopWindowAdapter adapter;
    private OnLinkRecordListener linkRecordListener;

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    /**
     * A null list becomes an empty one, so the adapter is never handed null.
     */
    public void setData(List<MarketModel> majiaModels) {
        if (majiaModels == null) {
            majiaModels = new ArrayList<>();
        }
        if(adapter==null){
            adapter = new ShopWindowAdapter(getContext());
            // The link listener is read only here, when the adapter is first built, so
            // setLinkRecordListener must be called before the first setData to take effect.
            adapter.setLinkRecordListener(getLinkRecordListener());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            setLayoutManager(layoutManager);
            // Turned off so this list's scroll gestures are not passed on as nested scrolling to
            // an enclosing scrolling parent.
            setNestedScrollingEnabled(false);
            setAdapter(adapter);
        }else{
            //从外界进行调用，所以需要通知内部停止内部的监听
            adapter.stopAllTimers();
        }
        adapter.updateData(majiaModels);
        // The 20 ms delay lets the new rows bind first, since holders join the timer map only in
        // onBindViewHolder; starting at once would reach only holders bound from the previous
        // data.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.startAllTimers();
            }
        },20);
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }
}
