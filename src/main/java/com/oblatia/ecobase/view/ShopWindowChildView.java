/*
 * Binds one picture tile of a shop window from a ShopWindowActivityModel and reports its exposure
 * and clicks. handleData first passes a position code and the model's bi_data to the shared
 * ChildViewParams. It then binds the picture and the click handler and reports exposure. When an
 * OnShopWindowListener is set, exposure and click go to it with a 1-based floor and item number.
 * Otherwise the view reports them itself, picking home, home-feed, saving-tool or generic reports
 * from boolean flags in the params map. A click that passes the throttle ends by giving the
 * floor-tagged redirect URL to EcoUriHelper, unless setClickListener replaced the built-in
 * handler.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.shopwindow.ChildViewParams;
import com.oblatia.ecobase.view.shopwindow.OnShopWindowListener;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopWindowChildView extends RelativeLayout {
    private LoaderImageView pictureView;
    private View rootView;

    /**
     * Passed to trackFragmentExposure for the home exposure, so setFragment should be called
     * before handleData.
     */
    private VelmefenFragment fragment;
    /**
     * When set, it receives both exposure and click, and this view's own reports are skipped.
     */
    private OnShopWindowListener onShopWindowListener;


    public ShopWindowChildView(Context context) {
        this(context, null);
    }

    public ShopWindowChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * When this is set before handleData, bindClick installs it instead of the built-in handler,
     * which skips both reporting and navigation.
     */
    private View.OnClickListener clickListener = null;

    private void initView(Context context) {
        View view = ViewUtil.chooseInflater(context)
                .inflate(R.layout.view_shop_window_child, this);
        rootView = view.findViewById(R.id.rootView);
        pictureView = view.findViewById(R.id.shop_window_pic);
    }

    public VelmefenFragment getFragment() {
        return fragment;
    }

    public void setFragment(VelmefenFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The first block tolerates null childParams, but the exposure code below reads its fields
     * directly, so callers pass non-null params and a non-null model. position is the tile's
     * 0-based index inside its window.
     */
    public void handleData(final ChildViewParams childParams, final ShopWindowActivityModel childModel, final int position) {
        if (childParams != null) {
            // Example: mainMarket 1, position 0 and item 0 give buildPosition arguments 3 and 1.
            childParams.addPram("index", buildPosition(childParams, position));
            Map<String, Object> map = childModel.bi_data;
            if (map != null) {
                childParams.addPrams(map);
            }
        }
        bindPicture(childModel, childParams);
        bindClick(childParams, childModel, position);
        if (getOnShopWindowListener() != null) {
            //前两个是市场，后面为会场
            boolean isMarket = childParams.mainMarket < 2;
            //市场是严格本地位置，会场是流位置
            int floor = isMarket ? childParams.position + 1 : childParams.realFlowPosition;
            //个数是从1开始计数
            getOnShopWindowListener().onChildExpose(this, floor, position + 1, isMarket, childModel, childParams);
        } else {
            // 市场才在这里上报曝光
            if (childParams.mainMarket < 2) {
                // A home tile sends a homepage_module exposure tied to the fragment. Feed tiles
                // use type 10 with floor set to realFlowPosition. Other home tiles use type 1 with
                // an index code, so position 1 and itemInnerPosition 0 give buildIndex(2, 1).
                if (isFormHome(childParams)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("yzj_module_material_id", childModel.id);
                    params.put("yzj_homepage_resuorces_id", childParams.shopWindowAdId);
                    int type = 1;
                    if (isFormHomeFeeds(childParams)) {
                        type = 10;
                        params.put("floor", childParams.realFlowPosition);
                    } else {
                        params.put("index", buildIndex(childParams.position + 1, childParams.itemInnerPosition + 1));
                    }
                    // Home params and bi_data are merged before action and event, so those two
                    // keys always keep the values set here.
                    params.putAll(HomeGaUtils.buildHomeParams(type));
                    Map<String, Object> map = childModel.bi_data;
                    if (map != null) {
                        params.putAll(map);
                    }
                    params.put("action", 1);
                    params.put("event", "homepage_module");
                    //个数是从1开始计数
                    int index = childParams.position + 1;
                    //子元素的位置标记
                    String measuredMark = "homepage_module_" + childModel.id + "_pos" + position;
                    // The mark joins the material id and the 0-based item position, so it differs
                    // for each tile of a window. index is the 1-based floor.
                    EcoGaManager.getInstance().trackFragmentExposure(fragment, this, index, measuredMark, params);
                } else {
                    // Market tiles outside the home page get a generic exposure from reportGa.
                    reportGa(childModel, childParams, position, 1);
                }
                // Checked separately from the home flag, so a tile can send both reports.
                if (isFormSavingTool(childParams)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("resources_id", childModel.id);
                    Map<String, Object> map = childModel.bi_data;
                    if (map != null) {
                        params.putAll(map);
                    }
                    params.put("position", childParams.position + 1);
                    EcoGaManager.getInstance().sendExposureEvent("marketing", params);
                }
            }
        }
    }

    /**
     * Both arguments must already be 1-based. The log line repeats the same concatenation.
     */
    private String buildIndex(int position, int itemInnerPosition) {
        LogUtils.logDebug("itemPosition->" + position + "--innerPosition-->" + itemInnerPosition + "====" + NodeEvent.padTo3Digits(position) + NodeEvent.padTo3Digits(itemInnerPosition));
        return NodeEvent.padTo3Digits(position) + NodeEvent.padTo3Digits(itemInnerPosition);
    }

    /**
     * Uses the same layout as the other tile view's code, but here the position + 3 offset is
     * chosen by mainMarket == 1 rather than by the channel. mainMarket 2 uses insertPosition, 1
     * uses position + 3, and any other value uses position + 1. Example: mainMarket 0, position 2,
     * item 4 give arguments 3 and 5.
     */
    private String buildPosition(ChildViewParams childParams, int position) {
        if (null == childParams) {
            return "001" + NodeEvent.padTo3Digits(position + 1);
        } else {
            LogUtils.i("ShopWindow", " pos = " + childParams.position + " item pos = " + position);
            return NodeEvent.padTo3Digits(childParams.mainMarket == 2 ? childParams.insertPosition : isMarketOne(childParams) ?
                    childParams.position + 3 : childParams.position + 1) + NodeEvent.padTo3Digits((position + 1));
        }
    }

    /**
     * 是否运营位
     */
    private boolean isMarketOne(ChildViewParams childParams) {
        // buildPosition checks for null first, so the null case returns false only when called
        // elsewhere.
        if (null == childParams) {
            return false;
        }
        return childParams.mainMarket == 1;
    }

    /**
     * Resizes the image view itself to the tile size before loading. A GIF with the same URL as
     * the last bind is not reloaded, while other pictures always are. hasCorner picks
     * loadImageWithHolder, otherwise loadImageWithScaleType. Both use the scale type chosen from
     * the URL.
     */
    private void bindPicture(ShopWindowActivityModel childModel, ChildViewParams childParams) {
        if (null != childModel && !StringUtils.isNull(childModel.pict_url)) {
            ViewUtil.setVisible(pictureView, true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
            params.width = childParams.width;
            params.height = childParams.height;
            pictureView.setLayoutParams(params);
            if (GifUtil.isGif(childModel.pict_url)) {
                Object tag = pictureView.getTag(R.id.image_gif_tag);
                if (tag != null && tag instanceof String) {
                    if (tag.equals(childModel.pict_url)) { // 如果是同一个图片链接，则不需要重新加载
                        return;
                    }
                }
            }
            pictureView.setTag(R.id.image_gif_tag, childModel.pict_url);
            String url = childModel.pict_url;
            if (childParams.hasCorner) {
                EcoImageLoaderUtils.loadImageWithHolder(getContext(), pictureView, url,
                        EcoImageLoaderUtils.getScaleTypeForUrl(url), childParams.width, childParams.height, 8);
            } else {
                EcoImageLoaderUtils.loadImageWithScaleType(getContext(), pictureView, url,
                        EcoImageLoaderUtils.getScaleTypeForUrl(url), childParams.width, childParams.height);
            }
        } else {
            ViewUtil.setVisible(pictureView, false);
        }
    }

    /**
     * Installs a listener again on every bind, so the handler captures this bind's model, params
     * and position.
     */
    private void bindClick(final ChildViewParams childParams, final ShopWindowActivityModel childModel, final int
            position) {
        if (null != clickListener) {
            setOnClickListener(clickListener);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isThrottledLong(v, R.id.item_click_shop_window)) {
                    return;
                }
                // The redirect is tagged with the 1-based floor position + 1. A null model gives
                // an empty URL, which is still passed to handleUri.
                String redirectUrl = childModel != null ? UrlUtil.buildRedirectUrlWithFloor(childModel.redirect_url, childParams.position + 1) : "";
                if (getOnShopWindowListener() != null) {
                    //前两个是市场，后面为会场
                    boolean isMarket = childParams.mainMarket < 2;
                    //市场是严格本地位置，会场是流位置
                    int floor = isMarket ? childParams.position + 1 : childParams.realFlowPosition;
                    //个数是从1开始计数
                    getOnShopWindowListener().onChildClick(ShopWindowChildView.this, floor, position + 1, isMarket, childModel, childParams);
                } else {
                    try {
                        LogUtils.i("GaPageManager", "\u6a71\u7a97\u70b9\u51fb--is_form_home-->" + isFormHome(childParams) + "is_form_home_feeds-->" + isFormHomeFeeds(childParams));
                        //gaPage  首页都要添加
                        if (isFormHome(childParams)) {
                            if (isFormHomeFeeds(childParams)) {
                                GaPageManager.getInstance().setHomepageModule(10);
                            } else {
                                GaPageManager.getInstance().setHomepageModule(1);
                            }
                            if (childModel != null) {
                                Map<String, Object> map = GaPageManager.getInstance().getMergedModules();
                                map.put("yzj_module_material_id", childModel.id);
                                map.put("yzj_homepage_resuorces_id", childParams.shopWindowAdId);
                                map.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
                                Map<String, Object> map2 = childModel.bi_data;
                                if (map2 != null) {
                                    Object pid = map2.get("pid");
                                    if (pid != null) {
                                        map.put("yzj_pid", pid);
                                    }
                                }
                            }
                        }
                        // Requires a non-null model. A null model throws here and is caught below,
                        // which skips the rest of the reports.
                        if (isFormHome(childParams)) {
                            //首页数据
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("yzj_module_material_id", childModel.id);
                            params.put("yzj_homepage_resuorces_id", childParams.shopWindowAdId);
                            Map<String, Object> map = childModel.bi_data;
                            if (map != null) {
                                params.putAll(map);
                            }
                            LogUtils.logDebug("\u8fd0\u8425\u4f4d\u7684floor----->insertPosition-->" + childParams.insertPosition + "--position-->" + childParams.position + "--realFlowPosition-->" + childParams.realFlowPosition);
                            int type = 1;
                            if (isFormHomeFeeds(childParams)) {
                                type = 10;
                                params.put("floor", childParams.realFlowPosition);
                            } else {
                                params.put("index", buildIndex(childParams.position + 1, childParams.itemInnerPosition + 1));
                            }
                            // Sends the click with action 2 and the floor-tagged URL. The exposure
                            // path passes a fragment where this passes null.
                            HomeGaUtils.trackExposureInternal(null, type, 2, "homepage_module", params, redirectUrl);
                        } else {
                            reportGa(childModel, childParams, position, 2);
                        }
                        if (isFormSavingTool(childParams)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("resources_id", childModel.id);
                            Map<String, Object> map = childModel.bi_data;
                            if (map != null) {
                                params.putAll(map);
                            }
                            // The click sends a 1-based floor position, as the exposure does.
                            params.put("position", childParams.position + 1);
                            // The pending target is the untagged redirect_url, not the
                            // floor-tagged URL.
                            EcoGaManager.getInstance().sendEventWithPending("marketing", params, childModel.redirect_url);
                        }
                    } catch (Exception e) {
                        // Failures are logged so that navigation below still runs.
                        LogUtils.logException("Exception", e);
                    }
                }
                // Called even when redirectUrl is empty.
                EcoUriHelper.handleUri(getContext(), redirectUrl);
            }
        });
    }

    /**
     * A missing key counts as false. A value that is present must be a Boolean, or the cast
     * throws.
     */
    private boolean isFormHomeFeeds(ChildViewParams childParams) {
        Object object = childParams.getParams().get("is_form_home_feeds");
        return object != null && (boolean) object;
    }

    /**
     * Missing key means false. A value that is present must be a Boolean.
     */
    private boolean isFormHome(ChildViewParams childParams) {
        Object object = childParams.getParams().get("is_form_home");
        return object != null && (boolean) object;
    }

    /**
     * Missing key means false. A value that is present must be a Boolean.
     */
    private boolean isFormSavingTool(ChildViewParams childParams) {
        Object object = childParams.getParams().get("is_form_saving_tool");
        return object != null && (boolean) object;
    }

    /**
     * Starts from the whole params map, including the index code, bi_data and flags, and
     * overwrites floor with realFlowPosition. For mainMarket 2 it replaces index with the plain
     * 1-based item number. Any "event" key is removed, so the event name passed below decides:
     * "marketing" for mainMarket 2, otherwise "middle". type 1 sends exposure, type 2 sends a
     * pending click with the untagged redirect_url, and any other type sends nothing.
     */
    private void reportGa(ShopWindowActivityModel childModel, ChildViewParams childParams, int position,
                          int type) {
        Map<String, Object> params = NodeEvent.getInstance().newParams();
        boolean isMarketing = childParams.mainMarket == 2;
        params.putAll(childParams.getParams());
        params.put("floor", childParams.realFlowPosition);
        if (isMarketing) {
            params.put("index", position + 1);
        }
        params.put("material_id", null == childModel || StringUtils.isEmpty(childModel.id) ? "" : childModel.id);
        if (params.containsKey("event")) {
            params.remove("event");
        }
        String event = isMarketing ? "marketing" : "middle";
        if (type == 1) {
            EcoGaManager.getInstance().sendExposureEvent(event, params);
        } else if (type == 2) {
            EcoGaManager.getInstance().sendEventWithPending(event, params, childModel.redirect_url);
        }
    }

    /**
     * Takes effect on the next handleData, because bindClick installs it then.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public OnShopWindowListener getOnShopWindowListener() {
        return onShopWindowListener;
    }

    /**
     * Affects only later binds and clicks, because handleData and onClick check the listener at
     * the time they run.
     */
    public void setOnShopWindowListener(OnShopWindowListener onShopWindowListener) {
        this.onShopWindowListener = onShopWindowListener;
    }

    /**
     * true clears the background to color 0. false leaves it unchanged.
     */
    public void setRootViewTransparent(boolean isRootViewTransparent) {
        if (isRootViewTransparent) {
            if (rootView != null) {
                rootView.setBackgroundColor(0);
            }
        }
    }
}
