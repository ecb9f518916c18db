/*
 * Wires the home screen's floating cart and profile buttons to link tracking and web navigation.
 * bindViews looks up the floating panel, two count bubbles and two clickable frames under a root
 * view, and registers this object as the click handler for both frames. A click tags the
 * link-record tool with a homepage module number, reports a click event, then builds a web route
 * from the current client URL and channel and hands it to the listener to open. The record tool
 * comes from bindViews or, if that was null, is resolved lazily from an EcoYouPinBaseActivity
 * host. bindViews must run before the visibility and count setters have any effect.
 */
package com.oblatia.eco_youpin.ui.home.manager;

import android.app.Activity;
import android.view.View;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordTool;
import com.oblatia.eco_youpin_base.widget.EcoTipBubble;
import com.oblatia.ecobase.utils.ViewUtil;

public class HomeUtilsManager implements View.OnClickListener {
    private EcoTipBubble shopCountBubble;
    private EcoTipBubble centerCountBubble;
    /**
     * Floating panel that contains both buttons; shown or hidden as a whole by
     * setFloatUtilsVisibility.
     */
    private View floatUtilsView;//悬浮
    private View shopView;
    private View centerView;
    private Activity activity;
    private EcoLinkRecordTool linkRecordTool;
    /**
     * Receives both the click event and the built URL; while it is null, clicks only set the
     * homepage module.
     */
    private OnLinkRecordListener linkRecordListener;

    public View getFloatUtilsView() {
        return floatUtilsView;
    }

    /**
     * Returns the cached tool if present; otherwise, when the stored activity is an
     * EcoYouPinBaseActivity, copies that activity's tool into the field so later calls reuse it.
     * Returns null if neither source yields one.
     */
    public EcoLinkRecordTool getLinkRecordTool3() {
        if (linkRecordTool != null) {
            return linkRecordTool;
        }
        if (activity != null) {
            if (activity instanceof EcoYouPinBaseActivity) {
                linkRecordTool = ((EcoYouPinBaseActivity) activity).getLinkRecordTool();
            }
        }
        return linkRecordTool;
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    /**
     * The root view must contain fl_shop and fl_center, because the click listeners are attached
     * to them without null checks.
     */
    public void bindViews(View view, Activity activity, EcoLinkRecordTool linkRecordTool) {
        this.activity = activity;
        this.linkRecordTool = linkRecordTool;
        floatUtilsView = view.findViewById(R.id.ll_float_utils);
        centerCountBubble = view.findViewById(R.id.tv_center_count);
        shopCountBubble = view.findViewById(R.id.tv_shop_count);
        shopView = view.findViewById(R.id.fl_shop);
        centerView = view.findViewById(R.id.fl_center);
        shopView.setOnClickListener(this);
        centerView.setOnClickListener(this);
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE; does nothing before
     * bindViews.
     */
    public void setFloatUtilsVisibility(int visibility) {
        if (floatUtilsView != null) {
            floatUtilsView.setVisibility(visibility);
        }
    }

    //设置购物车数量
    public void setShopCount(int shopCount) {
        if (shopCountBubble != null) {
            // Shows the bubble only for positive counts: 0 or a negative count hides it, 5 shows
            // it. The count is still passed to setUnread while hidden.
            ViewUtil.setVisible(shopCountBubble, shopCount > 0 ? true : false);
            shopCountBubble.setUnread(shopCount);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Read once per click; with no tool the channel is an empty string and the query ends in
        // "?channel=" with no value.
        String channel = getLinkRecordTool3() != null ? String.valueOf(getLinkRecordTool3().getChannel()) : "";
        String url = "";
        if (i == R.id.fl_shop) {//购物车
            if (getLinkRecordTool3() != null) {
                // Module 3 marks the cart entry; the profile branch uses 4.
                getLinkRecordTool3().setHomepageModule(3);
            }
            if (getLinkRecordListener() != null) {
                getLinkRecordListener().sendYpClickEvent("cart", null);
            }
            // For example, with currentClientUrl "<host>" and channel 2, the JSON payload is
            // {"url":"<host>/cart?channel=2"}, wrapped by buildUrl under the "/web" path.
            url = YpUriHelper.buildUrl("/web", "{\"url\":" + "\"" + EcoYouPinHost.currentClientUrl + "/cart" + "?channel="
                    + channel + "\"" + "}");
            if (getLinkRecordListener() != null) {
                getLinkRecordListener().parserUri(url, null);
            }
        } else if (i == R.id.fl_center) {
            if (getLinkRecordTool3() != null) {
                getLinkRecordTool3().setHomepageModule(4);
            }
            if (getLinkRecordListener() != null) {
                getLinkRecordListener().sendYpClickEvent("my", null);
            }
            url = YpUriHelper.buildUrl("/web", "{\"url\":" + "\"" + EcoYouPinHost.currentClientUrl + "/mine" + "?channel="
                    + channel + "\"" + "}");
            if (getLinkRecordListener() != null) {
                getLinkRecordListener().parserUri(url, null);
            }
        }
    }
}
