/*
 * Binds a list of shop-window models to a recycler view. A null or empty list hides the view;
 * otherwise the view is shown, the valid item positions are recorded, and the adapter is either
 * created on first use or has its timers stopped and its data replaced. About 20 ms after each
 * non-empty bind, the adapter refreshes its visible items.
 */
package com.oblatia.ecomain.ui.brand.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.FeedRootRecyclerView;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 品牌频道橱窗管理类
 *
 */
public class BrandChannelShopWindowManager {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private ShopWindowAdapter shopWindowAdapter;
    private ArrayList<Integer> validIndexes;

    public BrandChannelShopWindowManager(Context context) {
        this.context = context;
    }

    /**
     * 设置橱窗
     *
     * @param recyclerView
     */
    public void bindShopWindow(FeedRootRecyclerView recyclerView, LinkedList<ShopWindowModel> shopWindowModelList, OnCountDownListener onCountDownListener) {
        if (PatchProxy.proxy(new Object[]{recyclerView, shopWindowModelList, onCountDownListener}, this, patchRedirect, false, 8225, new Class[]{FeedRootRecyclerView.class, LinkedList.class, OnCountDownListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        if (shopWindowModelList == null || shopWindowModelList.size() == 0) {
            ViewUtil.setVisible(recyclerView, false);
        } else {
            ViewUtil.setVisible(recyclerView, true);
            collectValidIndexes(shopWindowModelList);
            // The adapter, layout manager and countdown listener are set up only on the first
            // non-empty bind. Later calls reuse that adapter, so a different onCountDownListener
            // passed later is not attached.
            if (shopWindowAdapter == null) {
                shopWindowAdapter = new ShopWindowAdapter(context, shopWindowModelList, 0);
                shopWindowAdapter.setCountDownListener(onCountDownListener);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(shopWindowAdapter);
            } else {
                // The running timers are stopped before the data is swapped.
                shopWindowAdapter.stopTimers();
                shopWindowAdapter.updateData(shopWindowModelList);
            }
            // The refresh goes through the view's message queue and runs 20 ms later, after this
            // bind has returned.
            recyclerView.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8227, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    shopWindowAdapter.updateVisibleItems(true);
                }
            }, 20L);
        }
    }

    /**
     * 收集有效的橱窗位置编号
     *
     * @param shopWindowModelList
     */
    private void collectValidIndexes(List<ShopWindowModel> shopWindowModelList) {
        if (PatchProxy.proxy(new Object[]{shopWindowModelList}, this, patchRedirect, false, 8226, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The list is rebuilt on every bind, so positions from an earlier list do not remain.
        if (validIndexes == null) {
            validIndexes = new ArrayList<>();
        } else {
            validIndexes.clear();
        }
        if (shopWindowModelList != null && shopWindowModelList.size() > 0) {
            int length = shopWindowModelList.size();
            for (int i = 0; i < length; i++) {
                ShopWindowModel shopWindowModel = shopWindowModelList.get(i);
                if (shopWindowModel != null) {
                    List<ShopWindowActivityModel> shosList = shopWindowModel.sub_list;
                    if (shosList != null && shosList != null && shosList.size() != 0) {
                        int size = shosList.size();
                        for (int j = 0; j < size; j++) {
                            ShopWindowActivityModel activityModel = shosList.get(j);
                            if (activityModel != null && !TextUtils.isEmpty(activityModel.pict_url) && !TextUtils.isEmpty(activityModel.redirect_url)) {
                                // Counts only items with both a picture and a redirect URL, and
                                // encodes window i, its style and item j into one number: window
                                // index 1, style 2 and item 0 give 2*100 + 2*10 + 1 = 221.
                                int pos = (i + 1) * 100 + shopWindowModel.style * 10 + (j + 1);
                                validIndexes.add(pos);
                            }
                        }
                    }
                }
            }
        }
    }
}
