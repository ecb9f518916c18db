/*
 * Binds one shop-window tile from a ShopWindowActivityMotherModel: a title colored by tile
 * position, an optional subtitle, a picture and a countdown timer. It then installs a click
 * handler and sends one "middle" display action. handleData runs these steps in a fixed order,
 * ending with reportEvent type 1. A click uses the listener given to setClickListener if one was
 * set. Otherwise the built-in handler reports the click, through a "marketing" path for
 * main-market tiles (mainMarket == 2) or through reportEvent type 2 for other tiles, and then
 * opens redirect_url when it is non-empty. Display and click reports share the position codes
 * built by buildPositionCode.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.model.ShopWindowActivityMotherModel;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopWindowChildMotherView extends RelativeLayout {
    private LoaderImageView pictureView;
    /**
     * Hidden when the model has no timer or no CountDownManager. bindTitle changes its top margin
     * when a title is shown.
     */
    private RedCountDownTimer countDownTimer;
    private TextView titleView;
    private TextView subTitleView;
    private View rootView;
    private boolean saleList;

    public ShopWindowChildMotherView(Context context) {
        this(context, null);
    }

    public ShopWindowChildMotherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * When this is set before handleData, bindClick installs it instead of the built-in handler,
     * so none of this class's click reporting or navigation runs for that bind.
     */
    private View.OnClickListener clickListener = null;

    /**
     * Inflates with this view as the parent, so the looked-up widgets are children of this
     * RelativeLayout. Each id must match the field type it is assigned to; for example,
     * shop_window_timer must be a RedCountDownTimer.
     */
    private void initView(Context context) {
        View view = ViewUtil.chooseInflater(context).inflate(R.layout.view_shop_window_child_mother,
                this);
        rootView = view.findViewById(R.id.rootView);
        pictureView = view.findViewById(R.id.shop_window_pic);
        countDownTimer = view.findViewById(R.id.shop_window_timer);
        titleView = view.findViewById(R.id.shop_window_title);
        subTitleView = view.findViewById(R.id.shop_window_sub_title);
    }

    /**
     * childModel and childParams must be non-null. bindTitle reads childModel.title and this
     * method reads childParams.countDownManager without checks. position is the tile's 0-based
     * index inside its window.
     */
    public void handleData(final ChildViewParams childParams, final ShopWindowActivityMotherModel childModel, final int position) {
        bindTitle(childModel, position);
        bindPicture(childModel, childParams);
        bindTimer(childModel, childParams.countDownManager);
        bindClick(childParams, childModel, position);
        reportEvent(childModel, childParams, position, 1);
    }

    /**
     * Only positions 0 to 3 set a color, so any other position keeps the view's current text
     * color. Showing a title moves the timer down by eco_space_s_14. Hiding the title leaves the
     * timer at whatever margin it last had.
     */
    private void bindTitle(ShopWindowActivityMotherModel childModel, int position) {
        if (!StringUtils.isNull(childModel.title)) {
            ViewUtil.setVisible(titleView, true);
            switch (position) {
                case 0:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_one));
                    break;
                case 1:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_two));
                    break;
                case 2:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_three));
                    break;
                case 3:
                    titleView.setTextColor(getContext().getResources().getColor(R.color.shop_show_four));
                    break;

            }
            titleView.setText(childModel.title);
            RelativeLayout.LayoutParams countTimerParams = (RelativeLayout.LayoutParams) countDownTimer.getLayoutParams();
            countTimerParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.eco_space_s_14);
            countDownTimer.setLayoutParams(countTimerParams);
        } else {
            ViewUtil.setVisible(titleView, false);
        }
        if (!StringUtils.isNull(childModel.sub_title)) {
            ViewUtil.setVisible(subTitleView, true);
            subTitleView.setText(childModel.sub_title);
        } else {
            ViewUtil.setVisible(subTitleView, false);
        }
    }

    /**
     * Installs a listener again on every bind, so the anonymous handler captures this bind's
     * model, params and position.
     */
    private void bindClick(final ChildViewParams childParams, final ShopWindowActivityMotherModel childModel, final int
            position) {
        if (null != clickListener) {
            setOnClickListener(clickListener);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle keyed on item_click_shop_window drops rapid repeat taps on this
                // view.
                if (ViewUtil.isThrottledLong(v, R.id.item_click_shop_window)) {
                    return;
                }
                // A null model yields an empty URL, which skips navigation at the end of onClick.
                String redirectUrl = childModel != null ? childModel.redirect_url : "";
                try {
                    // 主会场
                    if (childParams.mainMarket == 2) {
                        Map<String, Object> params = NodeEvent.getInstance().newParams();
                        if (null != childModel && null != childModel.bi_data) {
                            // bi_data is merged first, so the fixed keys put below overwrite any
                            // bi_data entries with the same names.
                            params.putAll(childModel.bi_data);
                        }
                        // Uses the same code as the display report so clicks and displays match.
                        // For a main-market tile, the floor part comes from insertPosition and the
                        // item part for position 0 is padTo3Digits(1).
                        params.put("position", buildPositionCode(childParams, position));
                        params.put("marketing_id", childParams.marketingId);
                        params.put("market_type", childParams.marketType);
                        params.put("page", NodeEventManager.getInstance().getCurrentPage());
                        params.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
                        if (null != childParams && !TextUtils.isEmpty(childParams.channel)) {
                            params.put("channel", childParams.channel);
                        }
                        RedirectEventUtil.getInstance().setEventName("marketing");
                        RedirectEventUtil.getInstance().setEventParams(params);
                        RedirectUrlUtil.redirect(redirectUrl);


                        // A separate map from the NodeEvent params. action, event, live_id and the
                        // other fixed keys are put after bi_data, so they win over bi_data.
                        HashMap<String, Object> params1 = new HashMap<>();
                        if (null != childModel && null != childModel.bi_data) {
                            params1.putAll(childModel.bi_data);
                        }
                        params1.put("action", 2);
                        params1.put("event", "index_marketing");
                        params1.put("channel", childParams.channel);
                        params1.put("marketing_id", childParams.marketingId);
                        params1.put("live_id", "");
                        params1.put("position", buildPositionCode(childParams, position));
                        params1.put("market_type", childParams.marketType);
                        if (null != childParams && !TextUtils.isEmpty(childParams.channel)) {
                            params1.put("channel", childParams.channel);
                        }
                        EcoExposeManager.getInstance().sendClickGa(params1);
                    } else {
                        // Tiles outside the main market report the click as a pending "middle"
                        // redirect event.
                        reportEvent(childModel, childParams, position, 2);
                    }
                } catch (Exception e) {
                    // A reporting failure is logged and swallowed, so the navigation below still
                    // runs.
                    LogUtils.logError(this.getClass().getSimpleName(), e);
                }

                // Navigation happens after reporting, so the redirect event parameters are already
                // registered.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    EcoUriHelper.handleUri(getContext(), redirectUrl);
                }
            }
        });
    }

    /**
     * type 1 sends a "middle" action at once, for display. type 2 stores the params as the pending
     * "middle" redirect event and calls RedirectUrlUtil.redirect. Any other type builds the map
     * and sends nothing. The model id is written under both inner_id and id, and is empty when the
     * model or id is missing.
     */
    private void reportEvent(ShopWindowActivityMotherModel childModel, ChildViewParams childParams, int position,
                             int type) {
        Map<String, Object> params = NodeEvent.getInstance().newParams();
        if (null != childModel && null != childModel.bi_data) {
            params.putAll(childModel.bi_data);
        }
        params.put("position", buildPositionCode(childParams, position));
        params.put("inner_id", null == childModel || StringUtils.isEmpty(childModel.id) ? "" : childModel.id);
        params.put("banner_id", null == childParams || StringUtils.isEmpty(childParams.marketingId) ? "" : childParams.marketingId);
        params.put("operate", type);
        params.put("id", null == childModel || StringUtils.isEmpty(childModel.id) ? "" : childModel.id);
        params.put("page", NodeEventManager.getInstance().getCurrentPage());
        params.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
        if (null != childParams && !TextUtils.isEmpty(childParams.channel)) {
            params.put("channel", childParams.channel);
        }
        if (type == 1) {
            NodeEvent.sendActionWithParams("middle", params);
        } else if (type == 2) {
            RedirectEventUtil.getInstance().setEventName("middle");
            RedirectEventUtil.getInstance().setEventParams(params);
            RedirectUrlUtil.redirect(null != childModel ? childModel.redirect_url : "");
        }

    }

    /**
     * Concatenates a floor code and a 1-based item code. With null params the floor is "001". With
     * params, the floor is insertPosition for the main market, otherwise position + 3 when the
     * channel is empty, else position + 1. Example: position 0, empty channel, item 1 gives
     * padTo3Digits(3) + padTo3Digits(2).
     */
    private String buildPositionCode(ChildViewParams childParams, int position) {
        if (null == childParams) {
            return "001" + NodeEvent.padTo3Digits(position + 1);
        } else {
            LogUtils.i("ShopWindow", " pos = " + childParams.position + " item pos = " + position);
            return NodeEvent.padTo3Digits(childParams.mainMarket == 2 ? childParams.insertPosition : isChannelEmpty(childParams) ?
                    childParams.position + 3 : childParams.position + 1) + NodeEvent.padTo3Digits((position + 1));
        }
    }

    /**
     * Null params count as not empty. buildPositionCode handles null before calling this, so only
     * the channel decides here.
     */
    private boolean isChannelEmpty(ChildViewParams childParams) {
        if (null == childParams) {
            return false;
        }
        return TextUtils.isEmpty(childParams.channel);
    }

    /**
     * The loader gets the tile size from childParams and stretches the picture with FIT_XY. A GIF
     * larger than half the display width or half the screen height gets "?ifixed=true" appended
     * and a requested size of 0 by 0. The tag keeps the plain picture_url, so the same-URL check
     * works whether or not the suffix was added.
     */
    private void bindPicture(ShopWindowActivityMotherModel childModel, ChildViewParams childParams) {
        if (null != childModel && !StringUtils.isNull(childModel.picture_url)) {
            ViewUtil.setVisible(pictureView, true);
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.backgroundHolder = R.color.black_f;
            imageLoadParams.placeholder = R.drawable.bg_transparent;
            imageLoadParams.retryHolder = R.drawable.bg_transparent;
            imageLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
            imageLoadParams.width = childParams.width;
            imageLoadParams.height = childParams.height;
            String url = childModel.picture_url;
            if (GifUtil.isGif(url)) {

                imageLoadParams.isGif = true;

                Context context = QuavolixFramework.getContext();
                // Example: on a display 1080 pixels wide, maxWidth is 540, so a tile 600 wide
                // switches to the fixed GIF URL.
                int maxWidth = DeviceUtils.getDisplayWidth(context) / 2;
                int maxHeight = DeviceUtils.getScreenHeightPixels(context) / 2;
                if (childParams.width > maxWidth || childParams.height > maxHeight) {
                    url = childModel.picture_url + "?ifixed=true";
                    imageLoadParams.width = 0;
                    imageLoadParams.height = 0;
                }

                // A GIF whose URL matches the one tagged on the last bind is not reloaded. The
                // view has already been made visible at this point. Non-GIF pictures are reloaded
                // on every bind.
                Object tag = pictureView.getTag(R.id.image_gif_tag);
                if (tag != null && tag instanceof String) {
                    if (tag.equals(childModel.picture_url)) { // 如果是同一个图片链接，则不需要重新加载
                        return;
                    }
                }

            }
            pictureView.setTag(R.id.image_gif_tag, childModel.picture_url);

            ImageLoader.getInstance().displayImage(getContext(), pictureView, url, imageLoadParams, null);
        } else {
            ViewUtil.setVisible(pictureView, false);
        }
    }

    /**
     * The timer string is split on "-" and only the first part is used, as the end time, when it
     * is numeric. For example, "123-456" passes 123. When the first part is not numeric, the timer
     * stays visible and setTimes is not called.
     */
    private void bindTimer(ShopWindowActivityMotherModel childModel, CountDownManager mCountDownManager) {
        if (null != childModel && !StringUtils.isNull(childModel.timer) && null != mCountDownManager) {
            countDownTimer.setVisibility(View.VISIBLE);
            String[] timerParams = childModel.timer.split("-");
            if (null != timerParams && timerParams.length >= 1) {
                if (!StringUtils.isNull(timerParams[0]) && StringUtils.isNumeric(timerParams[0])) {
                    long endTime = StringUtils.parseLong(timerParams[0]);
                    countDownTimer.setTimes(endTime, mCountDownManager);
                }
            }
        } else {
            countDownTimer.setVisibility(View.GONE);
        }
    }

    /**
     * Settings shared by the tiles of one window. position is the window's 0-based floor, replaced
     * by insertPosition for the main market. width and height size the picture. countDownManager
     * drives the timer.
     */
    public static class ChildViewParams {
        public int position;
        public int width;
        public int height;
        public long duration;
        public String marketingId;
        public String channel;
        public boolean enabled;
        public int marketType;
        public String shopWindowAdId;

        /**
         * The code in this class compares this field only with 2.
         */
        public int mainMarket;//1为市场，2为主会场
        public int itemInnerPosition;//当前条目的索引号
        public int insertPosition;//主会场的固定floor位置


        public CountDownManager countDownManager;
    }

    public boolean isSaleList() {
        return saleList;
    }

    public void setSaleList(boolean saleList) {
        this.saleList = saleList;
    }

    /**
     * Takes effect on the next handleData, because bindClick installs it then.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * true clears the background to fully transparent color 0. false leaves the current background
     * unchanged.
     */
    public void setRootViewTransparent(boolean isRootViewTransparent) {
        if (isRootViewTransparent) {
            if (rootView != null) {
                rootView.setBackgroundColor(0);
            }
        }
    }
}
