/*
 * Turns a list of ShopWindowModel into rows. getItemViewType picks a style number and
 * onCreateViewHolder builds the matching holder; onBindViewHolder then gives it the shared
 * fragment, listeners, channel id, listType and extra params. Two registries are kept:
 * timerListeners holds ShopTimerListener holders keyed by item id, and viewShowListeners holds
 * video and two-item fast-sale holders. Lifecycle and scroll calls (onPause, onResume,
 * dispatchHiddenChanged, updateVisibleItems, startTimers2, stopTimers) are sent to those
 * registries. updateData empties both registries, so holders from the old list stop getting these
 * calls.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.listener.OnViewShowListener;
import com.oblatia.ecobase.listener.ShopTimerListener;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.model.ShopWindowStyleType;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.shopwindow.OnShopWindowListener;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.ChannelHomeMarketHolder;
import com.oblatia.ecomain.holder.CommonShopVideoHolder;
import com.oblatia.ecomain.holder.ShopFastSaleOneHolder;
import com.oblatia.ecomain.holder.ShopFastSaleTwoHolder;
import com.oblatia.ecomain.holder.ShopWindowHollowLine2SpecialSessionHolder;
import com.oblatia.ecomain.holder.ShopWindowHollowLine4ItemsHolder;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：店铺页面item适配器
 */
public class ShopWindowAdapter extends BaseRecyclerAdapter<ShopWindowModel, BaseViewHolder> {
    public static final int STYLE_UNKNOWN = 0;
    /**
     * getItemViewType compares the next item's style with this value to decide whether a
     * saving-tool video shows a placeholder.
     */
    public static final int STYLE_PLACEHOLDER = 1;

    private Long channelId = 0L;
    /**
     * Keyed by item id, so binding a second holder to the same item id replaces the earlier entry.
     */
    private HashMap<Long, ShopTimerListener> timerListeners = new HashMap<>();

    public boolean autoPlay = false;
    /**
     * Only the three-argument constructor creates this list at once; elsewhere
     * getViewShowListeners creates it lazily, and the other readers check it for null.
     */
    private List<OnViewShowListener> viewShowListeners;

    /**
     * One map instance is handed to every market holder, and each bind writes into it, so every
     * holder sees the latest values; setExtraParams swaps in a different map.
     */
    private Map<String, Object> extraParams;
    private OnCountDownListener countDownListener;
    private OnShopWindowListener shopWindowListener;
    private Boolean fromHome; // 首页
    private EcoBaseFragment fragment;
    private Handler handler;

    private boolean fromSavingTool;
    private int listType;

    public View headerView;

    /**
     * Leaves listType at 0 and fromHome, fragment, handler and viewShowListeners at null.
     */
    public ShopWindowAdapter(Context context, LinkedList<ShopWindowModel> list) {
        super(context, list);

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The countdown listener is set only while the holder has none, so a later
        // setCountDownListener call does not reach holders that were already bound.
        if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            if (channelViewHolder.getCountDownListener() == null) {
                channelViewHolder.setCountDownListener(getCountDownListener());
            }
        }
        if (holder instanceof ChannelHomeMarketHolder) {
            ChannelHomeMarketHolder dynamicHolder = (ChannelHomeMarketHolder) holder;
            dynamicHolder.setWindowListener(getShopWindowListener());
            dynamicHolder.setFragment(fragment);
            ShopWindowModel item = getItem(position);
            Map<String, Object> extraParams = this.getExtraParams();
            // fromHome is null when the two- or three-argument constructor was used. The
            // saving-tool key is only ever added, never removed, so it stays in the shared map
            // once written.
            extraParams.put("is_form_home", fromHome);
            if (fromSavingTool) {
                extraParams.put("is_form_saving_tool", fromSavingTool);
            }
            dynamicHolder.bindModelWithParams(item, position, position, listType, extraParams);
        } else if (holder instanceof ShopFastSaleOneHolder) {
            ShopFastSaleOneHolder sfsOneHolder = (ShopFastSaleOneHolder) holder;
            sfsOneHolder.setFragment(fragment);
            // A collapsed holder skips bindData and setPosition but still gets bindItem.
            // setPosition receives listType, not the row position.
            if (!sfsOneHolder.isCollapsed()) {
                sfsOneHolder.bindData(this, position);
                sfsOneHolder.setPosition(listType);
            }
            sfsOneHolder.bindItem(this, position);

        } else if (holder instanceof ShopFastSaleTwoHolder) {
            ShopFastSaleTwoHolder sfsTwoHolder = (ShopFastSaleTwoHolder) holder;
            sfsTwoHolder.setFragment(fragment);
            if (!sfsTwoHolder.isCollapsed()) {
                sfsTwoHolder.bindData(this, position);
                sfsTwoHolder.setPosition(listType);
            }
            // Recycled holders are bound again, so the contains check keeps each holder in the
            // list only once.
            if (sfsTwoHolder instanceof OnViewShowListener && !getViewShowListeners().contains(sfsTwoHolder)) {
                getViewShowListeners().add(sfsTwoHolder);
            }
            sfsTwoHolder.bindItem(this, position);

        } else if (holder instanceof CommonShopVideoHolder) {
            CommonShopVideoHolder sfsVideoHolder = (CommonShopVideoHolder) holder;
            sfsVideoHolder.setFragment(fragment);
            if (!sfsVideoHolder.isCollapsed()) {
                sfsVideoHolder.bindData(this, position);
            }
            if (sfsVideoHolder instanceof OnViewShowListener && !getViewShowListeners().contains(sfsVideoHolder)) {
                getViewShowListeners().add(sfsVideoHolder);
            }
            sfsVideoHolder.bindItem(this, position);

        } else if (holder instanceof ShopWindowHollowLine4ItemsHolder) {
            ShopWindowHollowLine4ItemsHolder shopWindowHollowLine4ItemsHolder = (ShopWindowHollowLine4ItemsHolder) holder;
            shopWindowHollowLine4ItemsHolder.bind(getFragment(), this.channelId, this.getItem(position), position);
        } else if (holder instanceof ShopWindowHollowLine2SpecialSessionHolder) {
            ShopWindowHollowLine2SpecialSessionHolder shopWindowHollowLine2SpecialSessionHolder = (ShopWindowHollowLine2SpecialSessionHolder) holder;
            shopWindowHollowLine2SpecialSessionHolder.bind(getFragment(), this.channelId, this.getItem(position), position);
        }

        ShopWindowModel item = getItem(position);
        if (holder instanceof ShopTimerListener) {
            // The holder is stored under the id of the item it now shows. The recycle callback
            // below removes the id of the item at the position it reports, and the null check
            // skips positions that no longer hold an item.
            this.timerListeners.put(item.id, (ShopTimerListener) holder);
            // drops the timer of the item at the reported position
            holder.setRecycleCallback(new CommonCallback<Integer>() {
                @Override
                public void onResult(Integer integer) {
                    if (getItem(integer) != null) {
                        timerListeners.remove(getItem(integer).id);
                    }
                }
            });
        }
        // Every bind with at least one registered timer restarts all registered timers, not only
        // the one just bound.
        if (timerListeners.size() > 0) {
            LogUtils.i("VVVVVV", "onBindViewHolder--startTimers");
            startTimers2();
        }
    }

    @Override
    public void updateData(List<ShopWindowModel> list) {
        super.updateData(list);
        // The registries are cleared after the new data is set, so holders bound to the old list
        // stop getting timer and visibility calls until they are bound again.
        clearTimerListeners();
        if (viewShowListeners != null) {
            viewShowListeners.clear();
        }
    }

    public void clearTimerListeners() {
        if (timerListeners != null)
            timerListeners.clear();
    }

    public void setFromSavingTool(boolean fromSavingTool) {
        this.fromSavingTool = fromSavingTool;
    }

    public View getHeaderView() {
        return headerView;
    }

    public Map<String, Object> getExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        return extraParams;
    }

    public OnCountDownListener getCountDownListener() {
        return countDownListener;
    }

    public OnShopWindowListener getShopWindowListener() {
        return shopWindowListener;
    }

    /**
     * 检测是否拥有正在播放的视频
     */
    public boolean hasPlayingVideo() {
        // Returns true at the first video holder that reports it is playing. An empty or null list
        // gives false.
        boolean needPlayVideo = false;
        if (viewShowListeners != null && viewShowListeners.size() > 0) {
            for (OnViewShowListener listener : viewShowListeners) {
                if (listener instanceof CommonShopVideoHolder) {
                    if (((CommonShopVideoHolder) listener).isVideoPlaying()) {
                        needPlayVideo = true;
                        break;
                    }
                }
            }
        }

        return needPlayVideo;
    }

    public List<OnViewShowListener> getViewShowListeners() {
        if (viewShowListeners == null) {
            viewShowListeners = new ArrayList<>();
        }
        return viewShowListeners;
    }

    /**
     * The only constructor that creates the handler and the listener list eagerly; fromHome and
     * fragment stay null.
     */
    public ShopWindowAdapter(Context context, LinkedList<ShopWindowModel> list, int listType) {
        super(context, list);
        this.listType = listType;
        this.viewShowListeners = new ArrayList<>();
        this.handler = new Handler();
    }

    /**
     * Leaves handler null; viewShowListeners is created later by getViewShowListeners.
     */
    public ShopWindowAdapter(Context context, LinkedList<ShopWindowModel> list, int listType, Boolean fromHome, EcoBaseFragment fragment) {
        super(context, list);
        this.fromHome = fromHome;
        this.listType = listType;
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // The literal styles 9, 8 and 10 are checked before the enum styles, so they take
        // precedence if values overlap. Any other value, including 0 and the placeholder style 1,
        // falls through to ChannelHomeMarketHolder, which shapes its layout from viewType.
        if (viewType == 9) {// 两个快抢购样式
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_shop_fast_sale_two, parent, false);
            holder = new ShopFastSaleTwoHolder(itemView, fromHome);
        } else if (viewType == 8) {// 一个快抢购样式
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_shop_fast_sale_one, parent, false);
            holder = new ShopFastSaleOneHolder(itemView, fromHome);
        } else if (viewType == 10) {// 视频样式
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_shop_video, parent, false);
            holder = new CommonShopVideoHolder(itemView);
        } else if (viewType == ShopWindowStyleType.HollowLine4Items.getStyle()) {
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.eco_item_shopwindow_hollow_lines4items, parent, false);
            holder = new ShopWindowHollowLine4ItemsHolder(itemView);
        } else if (viewType == ShopWindowStyleType.HollowLine2SpecialSession.getStyle()) {
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.eco_item_shopwindow_hollow_lin2specialsession, parent, false);
            holder = new ShopWindowHollowLine2SpecialSessionHolder(itemView);
        } else {
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_shop_dynamic, parent, false);
            ChannelHomeMarketHolder dynamicHolder = new ChannelHomeMarketHolder(itemView);
            // getFragment is null when the adapter came from a constructor that does not take a
            // fragment.
            dynamicHolder.setFragment(getFragment());
            dynamicHolder.applyLayoutStyle(viewType);
            holder = dynamicHolder;
        }
        holder.attachContext(getContext());
        return holder;
    }

    /**
     * 检测正在显示的view
     */
    public void updateVisibleItems(boolean isScrollIdle) {
        // Acts only when scrolling is idle. Video holders get their current on-screen state,
        // two-item fast-sale holders are always told they are selected, and other listeners are
        // ignored.
        if (isScrollIdle) {
            if (viewShowListeners != null && viewShowListeners.size() > 0) {
                for (OnViewShowListener listener : viewShowListeners) {
                    if (listener instanceof CommonShopVideoHolder) {
                        boolean isViewInScreen = ViewUtil.isViewInScreen(((CommonShopVideoHolder) listener).itemView);
                        Log.i(this.getClass().getSimpleName(), "onViewVisable: visable = " + isViewInScreen);
                        listener.onVisibilityChanged(null, isViewInScreen);
                    } else if (listener instanceof ShopFastSaleTwoHolder) {
                        listener.onSelected(true, null);
                    }
                }
            }
        }
    }

    public void setExtraParams(Map<String, Object> map) {
        this.extraParams = map;
    }

    public void setCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setShopWindowListener(OnShopWindowListener shopWindowListener) {
        this.shopWindowListener = shopWindowListener;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    /**
     * Calls startTimers on each registered holder, skipping null entries; entries stay in the map.
     */
    public void startTimers2() {
        if (timerListeners.size() > 0) {
            for (Iterator<Long> it = timerListeners.keySet().iterator(); it.hasNext(); ) {
                ShopTimerListener listener = timerListeners.get(it.next());
                if (listener != null) {
                    LogUtils.i("VVVVVV", "onBindViewHolder--startTimers() ");
                    listener.startTimers();
                }
            }
        }
    }

    /**
     * Stops each registered timer but keeps the entries, so a later startTimers2 or bind restarts
     * the same holders.
     */
    public void stopTimers() {
        if (timerListeners.size() > 0) {
            for (Iterator<Long> it = timerListeners.keySet().iterator(); it.hasNext(); ) {
                ShopTimerListener listener = timerListeners.get(it.next());
                if (listener != null) {
                    listener.stopTimers();
                }
            }
        }
    }

    public EcoBaseFragment getFragment() {
        return fragment;
    }

    /**
     * Style 10 with fromSavingTool is handled specially and mutates the model while computing the
     * type. Example: the item has style 10, a non-empty sub_list, and the next item has style 1;
     * the first sub item gets checkVideoRecord false and showPlaceholder true, and 10 is returned.
     * showPlaceholder is only ever set to true here, never back to false. A null item defers to
     * the base class; any other item returns its own style.
     */
    @Override
    public int getItemViewType(int position) {
        ShopWindowModel model = getItem(position);
        if (model != null) {
            if (fromSavingTool && model.style == 10) {
                if (model.sub_list != null && model.sub_list.size() > 0) {
                    ShopWindowActivityModel videoItem = model.sub_list.get(0);
                    videoItem.checkVideoRecord = false;
                    ShopWindowModel nextWindow = getItem(position + 1);
                    if (nextWindow != null && nextWindow.style == STYLE_PLACEHOLDER) {
                        videoItem.showPlaceholder = true;
                    }
                }
                return 10;
            }
        } else {
            return super.getItemViewType(position);
        }
        return model.style;
    }

    public void dispatchHiddenChanged(boolean hidden) {
        // hidden true means not visible, so the flag is inverted before dispatch.
        dispatchVisibility(!hidden);
    }

    public void onPause() {
        dispatchVisibility(false);
    }

    public void onResume() {
        dispatchVisibility(true);
    }

    /**
     * Video holders get the visibility flag together with a callback that lets them remove their
     * own row. Two-item fast-sale holders get true no matter what the flag says.
     */
    private void dispatchVisibility(final boolean isVisibility) {
        if (viewShowListeners != null && viewShowListeners.size() > 0) {
            for (OnViewShowListener listener : viewShowListeners) {
                if (listener instanceof CommonShopVideoHolder) {
                    final OnViewShowListener listener2 = listener;
                    // the callback removes the video item from the list
                    listener2.onSelected(isVisibility, new Callback() {
                        @Override
                        public void call() {
                            // The position is read when the callback runs, not when it is
                            // dispatched, so it reflects moves since then. A holder no longer in
                            // the list reports a negative position and is skipped, as is any index
                            // past the end.
                            int pos = ((CommonShopVideoHolder) listener2).getAdapterPosition();
                            if (pos < 0 || pos >= getItemCount()) {
                                return;
                            }
                            getData().remove(pos);
                            // Removing from the data and then calling notifyItemRemoved lets the
                            // RecyclerView animate only that row instead of rebinding everything.
                            notifyItemRemoved(pos);
                        }
                    });
                } else if (listener instanceof ShopFastSaleTwoHolder) {
                    listener.onSelected(true, null);
                }
            }
        }
    }

}
