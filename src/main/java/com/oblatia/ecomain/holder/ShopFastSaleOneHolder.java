/*
 * Binds a shop window's first activity into a sale card: a background image, a float image, a
 * ShopWindowSaleOneView with a countdown, exposure tracking and a click that tracks and opens the
 * activity's redirect URL. bindData computes the image sizes that loadImages later uses in
 * bindItem, so bindData must run first or the sizes stay zero. bindItem registers this holder as
 * the view's countdown listener, and onFinish and updateTime forward to the adapter-side listener.
 * If the adapter has no header yet, the sale view becomes the header and the adapter's autoPlay is
 * turned off. startTimers and stopTimers start and stop the view's timer.
 */
package com.oblatia.ecomain.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnCountDownListener;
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
import com.oblatia.ecomain.view.ShopWindowSaleOneView;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopFastSaleOneHolder extends ChannelViewHolder<ShopWindowAdapter> implements OnCountDownListener, ShopTimerListener {

    private ShopWindowSaleOneView saleOneView;
    private LoaderImageView bgImageView;
    private LoaderImageView floatImageView;
    /**
     * The four sizes are pixel values set in bindData and remain zero until it runs.
     */
    private int floatWidth;
    private int floatHeight;
    private int bgWidth;
    private int bgHeight;
    private VelmefenFragment fragment;
    /**
     * Set only through setPosition and returned by getItemPosition; tracking uses
     * getAdapterPosition instead.
     */
    private int position;
    /**
     * False when built with the single-argument constructor, which turns trackChannelEvent into a
     * no-op.
     */
    private boolean gaEnabled;

    public ShopFastSaleOneHolder(View itemView) {
        super(itemView);
    }

    public ShopFastSaleOneHolder(View itemView, boolean gaEnabled) {
        super(itemView);
        this.gaEnabled = gaEnabled;
    }

    @Override
    protected void initView(View itemView) {
        bgImageView = itemView.findViewById(R.id.iv_fase_sale_one_bg);
        floatImageView = itemView.findViewById(R.id.iv_fase_sale_one_float);
        saleOneView = itemView.findViewById(R.id.shop_window_sale_one_view);
        saleOneView.showSubView(true);
    }

    public void setFragment(VelmefenFragment fragment) {
        this.fragment = fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void bindData(ShopWindowAdapter homeMultiAdapter, int position) {
        // Screen width minus a 24dp inset; getDimension returns pixels as a float, and the cast
        // truncates. Example: 1080 px with 24dp at density 3 (72 px) gives 1008.
        floatWidth = (int) (DeviceUtils.getDisplayWidth(getContext()) - getContext().getResources().getDimension(R.dimen.dp_value_24));
        floatHeight = (int) getContext().getResources().getDimension(R.dimen.dp_value_134);
        bgWidth = (DeviceUtils.getDisplayWidth(getContext()));
        bgHeight = (int) getContext().getResources().getDimension(R.dimen.dp_142);
    }

    @Override
    public void bindItem(ShopWindowAdapter adapter, int position) {
        setAdapter(adapter);
        final ShopWindowModel windowModel = adapter.getItem(position);
        // An empty or null sub_list hides the whole item and returns before any tracking or
        // listener setup.
        if (windowModel.sub_list == null || windowModel.sub_list.size() == 0) {
            ViewUtil.setVisible(itemView, false);
            return;
        }
        ViewUtil.setVisible(itemView, true);
        loadImages(windowModel);
        // Only the first activity in sub_list is shown.
        ShopWindowActivityModel subModel = windowModel.sub_list.get(0);
        final ShopWindowActivityModel activityModel = subModel;

        saleOneView.setOnCountDownListener(this);
        String id = String.valueOf(windowModel.id);
        // Row is the 1-based adapter position and column is fixed at 1; event type 1 takes the
        // exposure branch of trackModuleEvent.
        trackModuleEvent(activityModel, getAdapterPosition() + 1, 1, id, 1);

        saleOneView.updateView(activityModel);
        // Only the first holder to bind while the adapter has no header claims the header slot.
        if (adapter.getHeaderView() == null) {
            adapter.headerView = saleOneView;//设置头部
            adapter.autoPlay = false;
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled repeat clicks return before tracking or navigation.
                if (ViewUtil.isThrottledLong(v, R.id.btn_click_tag)) {
                    return;
                }
                trackModuleEvent(activityModel, getAdapterPosition() + 1, 1, activityModel.id, 2);
                trackChannelEvent(activityModel, windowModel.id);
                EcoUriHelper.handleUri(getContext(), activityModel.redirect_url);
            }
        });
    }

    private void loadImages(ShopWindowModel subModel) {
        String bgPictUrl = subModel.background_pict_url;
        if (TextUtils.isEmpty(bgPictUrl)) {
            // Resource 0 clears any image left from an earlier bind.
            bgImageView.setImageResource(0);
        } else {
            EcoImageLoaderUtils.loadImageFitXYDefault(getContext(), bgImageView, bgPictUrl, bgWidth, bgHeight);
        }
        String pictUrl = subModel.float_pict_url;
        if (TextUtils.isEmpty(pictUrl)) {
            // Without a float URL, a white rounded background drawable is shown instead.
            floatImageView.setImageResource(R.drawable.bg_white_12_corner);
        } else {
            EcoImageLoaderUtils.loadImageWithHolder(getContext(), floatImageView, pictUrl, ImageView.ScaleType.FIT_XY, floatWidth, floatHeight, 12);
        }
    }

    /**
     * Event type 2 sends the map with the redirect URL through HomeGaUtils; any other type adds
     * the home parameters and reports a fragment exposure named "homepage_module_" plus the
     * material id. The index is the padded row string followed by the padded column string. Any
     * exception is logged, so a tracking error cannot break binding or the click.
     */
    private void trackModuleEvent(ShopWindowActivityModel activityModel, int row, int column, String resources_id, int eventType) {
        try {
            Map<String, Object> params = new HashMap();
            if (activityModel.bi_data != null) {
                params.putAll(activityModel.bi_data);
            }
            params.put("yzj_module_material_id", activityModel.id);
            params.put("yzj_homepage_resuorces_id", resources_id);
            params.put("index", NodeEvent.padTo3Digits(row) + NodeEvent.padTo3Digits(column));
            params.put("event", "homepage_module");
            // bi_data is applied again after the fixed keys, so its entries replace those keys on
            // a name clash.
            if (activityModel.bi_data != null) {
                params.putAll(activityModel.bi_data);
            }
            if(eventType==2){
                HomeGaUtils.trackExposureInternal(null, 1, eventType, "homepage_module", params, activityModel.redirect_url);
            }else {
                params.putAll(HomeGaUtils.buildHomeParams(1));
                String gaName = "homepage_module_" + activityModel.id;
                EcoGaManager.getInstance().trackFragmentExposure(getFragment(), saleOneView, row, gaName, params);
            }

        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * 点击时填充频道统计参数
     */
    private void trackChannelEvent(ShopWindowActivityModel activityModel,
                                   Object resources_id) {
        // Entries are written into the map returned by getMergedModules, after the homepage module
        // is set to 1.
        if (gaEnabled) {
            GaPageManager.getInstance().setHomepageModule(1);
            Map<String, Object> ga_map = GaPageManager.getInstance()
                    .getMergedModules();
            ga_map.put("yzj_homepage_resuorces_id", resources_id);
            ga_map.put("yzj_module_material_id", activityModel.id);
            ga_map.put("yzj_channel_id",
                    GaPageManager.getInstance().getYzjChannelId());
            if (activityModel.bi_data != null) {
                // The pid is copied only when bi_data contains a non-null value for it.
                Object o_pid = activityModel.bi_data.get("pid");
                if (o_pid != null) {
                    ga_map.put("yzj_pid", o_pid);
                }
            }
        }

    }

    /**
     * 开启自动更新流程
     */
    @Override
    public void startTimers() {
        if (saleOneView != null) {
            LogUtils.i("VVVVVV", "onBindViewHolder-oneView-startTimers() ");
            saleOneView.startTimer();
        }
    }

    /**
     * 取消自动更新流程
     */
    @Override
    public void stopTimers() {
        if (saleOneView != null) {
            LogUtils.i("VVVVVV", "onBindViewHolder-oneView-stopTimer() ");
            saleOneView.stopTimer();
        }
    }


    @Override
    public void onFinish() {
        // The countdown from saleOneView reaches here because bindItem registered this holder;
        // with no adapter-side listener the event is dropped.
        if (getCountDownListener() != null) {
            getCountDownListener().onFinish();
        }
    }

    @Override
    public void updateTime(long time) {
        if (getCountDownListener() != null) {
            getCountDownListener().updateTime(time);
        }
    }

    public VelmefenFragment getFragment() {
        return fragment;
    }

    public int getItemPosition() {
        return position;
    }
}
