/*
 * Binds one shop-window card that shows up to two activity slots over a background image and a
 * float image. bindData stores the adapter and computes image sizes from the display width and
 * dimension resources. bindItem then reads the adapter item, hides the card when it has no sub
 * entries, loads both images, and fills vesselOne from the first entry and vesselTwo from the
 * second. Each slot keeps one child view whose class follows the entry's type; the view is reused
 * when it already has that class and replaced when it does not. The primaryView and secondaryView
 * fields are what startTimers, stopTimers and playVideos later reach to forward timer and video
 * calls.
 */
package com.oblatia.ecomain.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.listener.OnViewShowListener;
import com.oblatia.ecobase.listener.ShopTimerListener;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.ecomain.view.ShopWindowSaleContentView;
import com.oblatia.ecomain.view.ShopWindowSaleOneView;
import com.oblatia.ecomain.view.ShopWindowSalePicView;
import com.oblatia.ecomain.view.ShopWindowSaleTwoCommonView;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电商 视窗
 */
public class ShopFastSaleTwoHolder extends ChannelViewHolder<ShopWindowAdapter> implements OnCountDownListener, ShopTimerListener, OnViewShowListener {
    /**
     * Set only by the two-argument constructor; while false, addGaParams does nothing, so clicks
     * still track and open the link but write no merged module params.
     */
    private boolean gaEnabled;
    private RelativeLayout vesselOne;
    private RelativeLayout vesselTwo;
    private LoaderImageView backgroundImage;
    private LoaderImageView floatImage;
    /**
     * Written by both bindData and bindItem; used only to register a ShopWindowSaleOneView as the
     * adapter's header view.
     */
    private ShopWindowAdapter shopWindowAdapter;
    /**
     * Pixel sizes passed to the image loader in bindBackground; they stay zero until bindData has
     * run.
     */
    private int backgroundWidth;
    private int backgroundHeight;
    private int floatWidth;
    private int floatHeight;
    private VelmefenFragment fragment;
    /**
     * setPosition and setModulePosition both write this one field, and getModulePosition reads it.
     */
    private int position;

    /**
     * Slot views replaced during a bind are added here, and bindItem clears the list at the end of
     * each bind, so it only holds views dropped in the current pass; initView creates it.
     */
    public List<View> recycledViews;
    /**
     * Current child of vesselOne, whose class follows the first entry's type; null until the first
     * bind.
     */
    public View primaryView;
    public View secondaryView;

    public ShopFastSaleTwoHolder(View itemView) {
        super(itemView);
    }

    /**
     * gaEnabled decides whether clicks also fill the shared GA module map in addGaParams.
     */
    public ShopFastSaleTwoHolder(View itemView, boolean gaEnabled) {
        super(itemView);
        this.gaEnabled = gaEnabled;
    }

    @Override
    public void onFinish() {
        // Forwards the countdown to the listener from getCountDownListener, and does nothing when
        // none is set.
        if (getCountDownListener() != null) {
            getCountDownListener().onFinish();
        }
    }

    @Override
    public void updateTime(long timer) {
        if (getCountDownListener() != null) {
            getCountDownListener().updateTime(timer);
        }
    }

    public VelmefenFragment getFragment() {
        return fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getModulePosition() {
        return position;
    }

    /**
     * Builds one tracking map and sends it down one of two paths. Click handlers pass 2, which
     * reports through HomeGaUtils.trackExposureInternal along with the redirect URL. The bind
     * methods pass 1, which adds the home params and reports through EcoGaManager against
     * vesselOne for card 1 and vesselTwo otherwise. Any exception is logged and swallowed, so a
     * tracking failure never breaks binding or a click.
     */
    private void trackModuleClick(ShopWindowActivityModel item, int position, int cardPosition, String resourcesId, int clickOrExposure) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (item.bi_data != null) {
                hashMap.putAll(item.bi_data);
            }
            hashMap.put("yzj_module_material_id", item.id);
            hashMap.put("yzj_homepage_resuorces_id", resourcesId);
            // The index joins the padded module position and the padded card position, module
            // first, so each card in each module gets its own key.
            hashMap.put("index", NodeEvent.padTo3Digits(position) + NodeEvent.padTo3Digits(cardPosition));
            if (item.bi_data != null) {
                hashMap.putAll(item.bi_data);
            }
            hashMap.put("event", "homepage_module");
            if (clickOrExposure == 2) {
                HomeGaUtils.trackExposureInternal(null, 1, clickOrExposure, "homepage_module", hashMap, item.redirect_url);
            } else {
                hashMap.putAll(HomeGaUtils.buildHomeParams(1));
                // For example, an item id of 42 gives the action "homepage_module_42".
                String eventAction = "homepage_module_" + item.id;
                EcoGaManager.getInstance().trackFragmentExposure(getFragment(), cardPosition == 1 ? vesselOne : vesselTwo, position, eventAction, hashMap);

            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Each bind helper skips a null view; the callers always pass a cast slot view, so the check
     * only matters if the cast field is null.
     */
    private void bindTwoCommonView(ShopWindowSaleTwoCommonView sale, ShopWindowActivityModel model, boolean playOnce) {
        if (sale != null) {
            sale.updateView(model, playOnce);
        }
    }

    private void bindContentView(ShopWindowSaleContentView sale, ShopWindowActivityModel model) {
        if (sale != null) {
            sale.updateView(model);
        }
    }

    private void bindOneView(ShopWindowSaleOneView sale, ShopWindowActivityModel model) {
        if (sale != null) {
            // The sub view is hidden before the model is applied, so a reused view does not keep a
            // sub view shown from an earlier bind.
            sale.showSubView(false);
            sale.updateView(model);
        }
    }

    private void bindPicView(ShopWindowSalePicView sale, ShopWindowActivityModel model) {
        if (sale != null) {
            sale.updateView(model);
        }
    }

    /**
     * 绑定第一个活动位，按活动类型复用或新建子视图
     *
     * @param item
     */
    private void bindFirstSlot(final ShopWindowActivityModel item, final Object resourcesId) {
        // The slot is emptied before the null check, so a null entry leaves vesselOne blank and
        // keeps the old click listener.
        vesselOne.removeAllViews();
        if (item == null) {
            return;
        }
        // String.valueOf turns a null id into the text "null" rather than throwing.
        final String resourceId = String.valueOf(resourcesId);
        // getAdapterPosition() + 1 makes the module position 1-based for tracking.
        trackModuleClick(item, getAdapterPosition() + 1, 1, resourceId, 1);
        // Type 2 uses ShopWindowSaleOneView, 6 uses ShopWindowSaleTwoCommonView, 5 uses
        // ShopWindowSaleContentView, and any other value uses ShopWindowSalePicView.
        switch (item.type) {
            case 2:
                if (primaryView != null) {
                    if (!(primaryView instanceof ShopWindowSaleOneView)) {
                        // The old view of the wrong class is kept in recycledViews before it is
                        // replaced with a new one of the needed class.
                        recycledViews.add(primaryView);
                        primaryView = new ShopWindowSaleOneView(getContext());
                    }
                } else {
                    primaryView = new ShopWindowSaleOneView(getContext());
                }

                ShopWindowSaleOneView oneView = (ShopWindowSaleOneView) primaryView;
                bindOneView(oneView, item);
                ShopWindowAdapter windowAdapter = shopWindowAdapter;
                if (windowAdapter != null) {
                    // Only the first ShopWindowSaleOneView bound while the adapter has no header
                    // becomes the header with autoPlay on; later binds leave that header in place.
                    if (windowAdapter.getHeaderView() == null) {
                        windowAdapter.headerView = primaryView;
                        windowAdapter.autoPlay = true;
                    }
                }

                break;
            case 6:
                if (primaryView != null) {
                    if (!(primaryView instanceof ShopWindowSaleTwoCommonView)) {
                        recycledViews.add(primaryView);
                        primaryView = new ShopWindowSaleTwoCommonView(getContext());
                    }
                } else {
                    primaryView = new ShopWindowSaleTwoCommonView(getContext());
                }

                ShopWindowSaleTwoCommonView commonView = (ShopWindowSaleTwoCommonView) primaryView;
                // The first slot passes playOnce as true, while the second slot passes false.
                bindTwoCommonView(commonView, item, true);
                break;
            case 5:
                if (primaryView != null) {
                    if (!(primaryView instanceof ShopWindowSaleContentView)) {
                        recycledViews.add(primaryView);
                        primaryView = new ShopWindowSaleContentView(getContext());
                    }
                } else {
                    primaryView = new ShopWindowSaleContentView(getContext());
                }

                ShopWindowSaleContentView contentView = (ShopWindowSaleContentView) primaryView;
                bindContentView(contentView, item);

                break;
            default:
                if (primaryView != null) {
                    if (!(primaryView instanceof ShopWindowSalePicView)) {
                        recycledViews.add(primaryView);
                        primaryView = new ShopWindowSalePicView(getContext());
                    }
                } else {
                    primaryView = new ShopWindowSalePicView(getContext());
                }

                ShopWindowSalePicView pView = (ShopWindowSalePicView) primaryView;
                bindPicView(pView, item);
                break;
        }
        // After the removeAllViews call at the top, the view is normally absent here, so it is
        // re-added on each bind, filling the slot and centred vertically.
        if (vesselOne.indexOfChild(primaryView) < 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            vesselOne.addView(primaryView, params);
        }
        vesselOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the throttle window tracked under btn_click_tag are
                // dropped.
                if (ViewUtil.isThrottledLong(v, R.id.btn_click_tag)) return;
                trackModuleClick(item, getAdapterPosition() + 1, 1, resourceId, 2);
                // addGaParams runs before openUri, so the merged module map already holds this
                // item's ids when the link opens.
                addGaParams(item, resourcesId);
                EcoUriHelper.openUri(getContext(), item.redirect_url);
            }
        });
        // A content view's video cover gets its own handler that runs the same track, params and
        // open steps as the slot click, but without the throttle check.
        if (primaryView instanceof ShopWindowSaleContentView) {
            ((ShopWindowSaleContentView) primaryView).setOnVideoCoverClick(new ShopWindowSaleContentView.OnVideoCoverClick() {
                @Override
                public void onCoverClick() {
                    trackModuleClick(item, getAdapterPosition() + 1, 1, resourceId, 2);
                    addGaParams(item, resourcesId);
                    EcoUriHelper.openUri(getContext(), item.redirect_url);
                }
            });
        }
    }

    /**
     * Mirrors bindFirstSlot for vesselTwo, reporting card position 2 and binding the common view
     * with playOnce false.
     */
    private void bindSecondSlot(final ShopWindowActivityModel item, int slotType, final Object resourcesId) {
        vesselTwo.removeAllViews();
        if (item == null) {
            return;
        }
        final String resourceId = String.valueOf(resourcesId);
        // Exposure is reported on each bind of this slot, with card position 2.
        trackModuleClick(item, getAdapterPosition() + 1, 2, resourceId, 1);
        switch (item.type) {
            case 2:
                if (secondaryView != null) {
                    if (!(secondaryView instanceof ShopWindowSaleOneView)) {
                        secondaryView = new ShopWindowSaleOneView(getContext());
                    }
                } else {
                    secondaryView = new ShopWindowSaleOneView(getContext());
                }

                ShopWindowSaleOneView oneView = (ShopWindowSaleOneView) secondaryView;
                bindOneView(oneView, item);
                ShopWindowAdapter windowAdapter = shopWindowAdapter;
                if (windowAdapter != null) {
                    if (windowAdapter.getHeaderView() == null) {
                        windowAdapter.headerView = secondaryView;
                        windowAdapter.autoPlay = true;
                    }
                }
                break;
            case 6:
                if (secondaryView != null) {
                    if (!(secondaryView instanceof ShopWindowSaleTwoCommonView)) {
                        recycledViews.add(secondaryView);
                        secondaryView = new ShopWindowSaleTwoCommonView(getContext());
                    }
                } else {
                    secondaryView = new ShopWindowSaleTwoCommonView(getContext());
                }

                ShopWindowSaleTwoCommonView commonView = (ShopWindowSaleTwoCommonView) secondaryView;
                bindTwoCommonView(commonView, item, false);
                break;
            case 5:
                if (secondaryView != null) {
                    if (!(secondaryView instanceof ShopWindowSaleContentView)) {
                        secondaryView = new ShopWindowSaleContentView(getContext());
                    }
                } else {
                    secondaryView = new ShopWindowSaleContentView(getContext());
                }

                ShopWindowSaleContentView contentView = (ShopWindowSaleContentView) secondaryView;
                bindContentView(contentView, item);
                break;
            default:
                if (secondaryView != null) {
                    if (!(secondaryView instanceof ShopWindowSalePicView)) {
                        secondaryView = new ShopWindowSalePicView(getContext());
                    }
                } else {
                    secondaryView = new ShopWindowSalePicView(getContext());
                }
                ShopWindowSalePicView pView = (ShopWindowSalePicView) secondaryView;
                bindPicView(pView, item);
                break;
        }
        if (vesselOne.indexOfChild(secondaryView) < 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            vesselTwo.addView(secondaryView, params);
        }
        vesselTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isThrottledLong(v, R.id.btn_click_tag)) return;
                trackModuleClick(item, getAdapterPosition() + 1, 2, resourceId, 2);
                addGaParams(item, resourcesId);
                EcoUriHelper.openUri(getContext(), item.redirect_url);
            }
        });
        if (secondaryView instanceof ShopWindowSaleContentView) {
            ((ShopWindowSaleContentView) secondaryView).setOnVideoCoverClick(new ShopWindowSaleContentView.OnVideoCoverClick() {
                @Override
                public void onCoverClick() {
                    trackModuleClick(item, getAdapterPosition() + 1, 2, resourceId, 2);
                    addGaParams(item, resourcesId);
                    EcoUriHelper.openUri(getContext(), item.redirect_url);
                }
            });
        }
    }

    /**
     * An empty background URL clears the image with resource 0, while an empty float URL shows the
     * white rounded drawable instead; otherwise both load at the sizes that bindData stored, with
     * the float image using a corner value of 12.
     */
    private void bindBackground(final ShopWindowModel model) {
        final String backgroundPath = model.background_pict_url;
        if (TextUtils.isEmpty(backgroundPath)) {
            backgroundImage.setImageResource(0);
        } else {
            EcoImageLoaderUtils.loadImageFitXYDefault(getContext(), backgroundImage, backgroundPath, backgroundWidth, backgroundHeight);
        }

        final String floatPath = model.float_pict_url;
        if (TextUtils.isEmpty(floatPath)) {
            floatImage.setImageResource(R.drawable.bg_white_12_corner);
        } else {
            EcoImageLoaderUtils.loadImageWithHolder(getContext(), floatImage, floatPath, ImageView.ScaleType.FIT_XY, floatWidth, floatHeight, 12);
        }
    }

    @Override
    public void bindData(ShopWindowAdapter adapter, int position) {
        this.shopWindowAdapter = adapter;
        // The float width is the display width less the dp_value_24 dimension; for example, a 1080
        // px display and a 72 px dimension give 1008.
        floatWidth = (int) (DeviceUtils.getDisplayWidth(getContext()) - getContext().getResources().getDimension(R.dimen.dp_value_24));
        floatHeight = (int) getContext().getResources().getDimension(R.dimen.dp_142);

        // The background spans the full display width.
        backgroundWidth = DeviceUtils.getDisplayWidth(getContext());
        backgroundHeight = (int) getContext().getResources().getDimension(R.dimen.dp_150);
    }

    public void setFragment(VelmefenFragment fragment) {
        this.fragment = fragment;
    }

    public void setModulePosition(int position) {
        this.position = position;
    }

    @Override
    public void bindItem(ShopWindowAdapter adapter, int itemIndex) {
        this.shopWindowAdapter = adapter;
        ShopWindowModel item = adapter.getItem(itemIndex);
        // A null or empty sub_list hides the whole item and returns early, leaving both slots and
        // their listeners as the last bind set them.
        if (item.sub_list == null || item.sub_list.size() == 0) {
            ViewUtil.setVisible(itemView, false);
            return;
        }
        ViewUtil.setVisible(itemView, true);
        bindBackground(item);
        ShopWindowActivityModel oneModel = item.sub_list.get(0);
        // item.id is passed as the resource id, and it ends up in tracking and in the GA params.
        bindFirstSlot(oneModel, item.id);
        // Only the first two entries are shown; any entries after the second are ignored.
        if (item.sub_list.size() >= 2) {
            bindSecondSlot(item.sub_list.get(1), oneModel.type, item.id);

        } else {
            // Clearing secondaryView makes the timer and video calls skip the second slot, and the
            // listener is removed so the empty slot does not react to taps.
            secondaryView = null;
            vesselTwo.removeAllViews();
            vesselTwo.setOnClickListener(null);
        }
        // Views replaced during this bind are dropped here.
        recycledViews.clear();
    }

    @Override
    public void onSelected(boolean isVisibleToUser, Callback callback) {
        // Videos start when the holder becomes visible; nothing is paused when it is hidden.
        if (isVisibleToUser) {
            playVideos();
        }
    }

    @Override
    public void startTimers() {
        // Only ShopWindowSaleOneView slots have timers, so other slot types are skipped.
        if (primaryView instanceof ShopWindowSaleOneView) {
            ((ShopWindowSaleOneView) primaryView).startTimer();
        }
        if (secondaryView instanceof ShopWindowSaleOneView) {
            ((ShopWindowSaleOneView) secondaryView).startTimer();
        }

    }

    @Override
    public void stopTimers() {
        if (primaryView instanceof ShopWindowSaleOneView) {
            ((ShopWindowSaleOneView) primaryView).stopTimer();
        }
        if (secondaryView instanceof ShopWindowSaleOneView) {
            ((ShopWindowSaleOneView) secondaryView).stopTimer();
        }

    }


    @Override
    public void onVisibilityChanged(ViewGroup parent, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            playVideos();
        }

    }

    /**
     * Plays the video in each slot that currently holds a ShopWindowSaleContentView.
     */
    private void playVideos() {
        if (primaryView instanceof ShopWindowSaleContentView) {
            ((ShopWindowSaleContentView) primaryView).playVideo();
        }
        if (secondaryView instanceof ShopWindowSaleContentView) {
            ((ShopWindowSaleContentView) secondaryView).playVideo();
        }
    }

    /**
     * Writes into the map that GaPageManager shares, so these values stay there for whatever reads
     * that map next; pid is copied only when bi_data holds a non-null pid.
     */
    private void addGaParams(ShopWindowActivityModel item, Object resourcesId) {
        if (gaEnabled) {
            GaPageManager.getInstance().setHomepageModule(1);
            Map<String, Object> mergedModules = GaPageManager.getInstance().getMergedModules();
            mergedModules.put("yzj_homepage_resuorces_id", resourcesId);
            mergedModules.put("yzj_module_material_id", item.id);
            mergedModules.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            if (item.bi_data != null) {
                Object pid = item.bi_data.get("pid");
                if (pid != null) {
                    mergedModules.put("yzj_pid", pid);
                }
            }
        }
    }

    @Override
    protected void initView(View itemView) {
        backgroundImage = (LoaderImageView) itemView.findViewById(R.id.iv_fase_sale_two_bg);
        floatImage = (LoaderImageView) itemView.findViewById(R.id.iv_fase_sale_two_float);
        vesselOne = (RelativeLayout) itemView.findViewById(R.id.relative_vessel_one);
        vesselTwo = (RelativeLayout) itemView.findViewById(R.id.relative_vessel_two);
        // recycledViews is created here, so initView must run before any bind that replaces a slot
        // view.
        recycledViews = new ArrayList<>();
    }
}
