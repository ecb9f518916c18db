/*
 * Controls the home title bar: the message and back buttons, the title text, and the cart, order
 * and sign-in entries in the lower-right group. init must run first, because it binds the views,
 * registers this object as the click handler for all five clickable views and draws the sign-in
 * icon. onClick reports the tap through the link record tool and listener, then opens a web page,
 * a cached or default sign-in page or the message center, or closes the activity. updateSignIcon
 * switches between a static coin and a running coin animation by login and sign-in state, and
 * refresh only repeats that call.
 */
package com.oblatia.eco_youpin.ui.home.manager;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;
import com.oblatia.eco_youpin_base.http.EcoYouPinHost;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordTool;
import com.oblatia.eco_youpin_base.widget.EcoTipBubble;
import com.oblatia.ecobase.manager.EcoUcoinSignManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.List;

/**
 * 首页title
 *
 */
public class HomeTitleManager implements View.OnClickListener {
    // 站内信
    private ImageView znxView;
    // 返回按钮
    private ImageView backView;
    // title
    private TextView titleView;
    // 右下角按钮布局（购物车、订单、签到）
    private LinearLayout rightBottomLayout;
    // 购物车数量
    private EcoTipBubble cartCountBubble;
    // 签到动图
    private AnimationDrawable coinAnimation;
    // 优币
    private ImageView signIconView;
    // 入口类型：购物车
    public static final int TYPE_CART = 0X0001;
    // 入口类型：订单
    public static final int TYPE_ORDER = 0X0002;
    // 入口类型：签到
    public static final int TYPE_SIGN = 0X0003;
    // 入口类型：我的
    public static final int TYPE_MINE = 0X0004;
    private LinearLayout signLayout;
    private FrameLayout cartLayout;
    private ImageView orderView;

    private OnLinkRecordListener linkRecordListener;
    private EcoLinkRecordTool linkRecordTool;
    private Activity activity;

    /**
     * Returns the tool given to init. When that is null, it takes and keeps the tool from an
     * EcoYouPinBaseActivity host; otherwise it stays null and the callers skip reporting.
     */
    public EcoLinkRecordTool getLinkRecordTool2() {
        if (linkRecordTool != null) {
            return linkRecordTool;
        }
        if (activity != null && activity instanceof EcoYouPinBaseActivity) {
            linkRecordTool = ((EcoYouPinBaseActivity) activity).getLinkRecordTool();
        }
        return linkRecordTool;
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    /**
     * 初始化控件
     *
     * @param root
     * @param activity
     * @param linkRecordTool
     */
    public void init(View root, Activity activity, EcoLinkRecordTool linkRecordTool) {
        this.activity = activity;
        this.linkRecordTool = linkRecordTool;
        znxView = root.findViewById(R.id.iv_znx);
        backView = root.findViewById(R.id.iv_back);
        titleView = root.findViewById(R.id.tv_home_title);
        rightBottomLayout = root.findViewById(R.id.ll_right_bottom_content);
        cartCountBubble = root.findViewById(R.id.tb_home_cart_count);
        signIconView = root.findViewById(R.id.iv_home_sign);
        cartLayout = root.findViewById(R.id.home_cart_layout);
        signLayout = root.findViewById(R.id.home_sign_layout);
        orderView = root.findViewById(R.id.iv_home_order);

        orderView.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        znxView.setOnClickListener(this);
        backView.setOnClickListener(this);

        ViewUtil.setVisible(cartCountBubble, false);
        updateSignIcon();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        updateSignIcon();
    }


    /**
     * 停止优币签到控件动画
     */
    public void stopCoinAnimation() {
        if (coinAnimation != null && coinAnimation.isRunning()) {
            coinAnimation.stop();
        }
    }

    /**
     * 设置上报监听器
     *
     * @param listener
     */
    public void setLinkRecordListener(OnLinkRecordListener listener) {
        linkRecordListener = listener;
    }

    /**
     * 设置购物车未读数量
     *
     * @param count
     */
    public void setUnreadCount(int count) {
        // Does nothing before init has found the bubble. A count of zero or less hides the bubble,
        // while the count is still passed to setUnread.
        if (cartCountBubble != null) {
            ViewUtil.setVisible(cartCountBubble, count > 0);
            cartCountBubble.setUnread(count);
        }
    }

    /**
     * 根据页面类型和参数切换站内信与返回按钮的显示
     *
     * @param type 为 0 时不显示站内信按钮
     */
    public void updateTopButtons(int type) {
        // Inside an EcoYouPinBaseActivity the back button replaces the message button whatever the
        // type is; elsewhere the back button is hidden and the message button shows for any type
        // except 0.
        if (activity instanceof EcoYouPinBaseActivity) {
            ViewUtil.setVisible(znxView, false);
            ViewUtil.setVisible(backView, true);
        } else {
            ViewUtil.setVisible(znxView, type == 0 ? false : true);
            ViewUtil.setVisible(backView, false);
        }
    }

    /**
     * 根据返回数据动态显示入口按钮
     *
     * @param entries 1购物车, 2订单, 3签到
     */
    public void updateEntries(List<Integer> entries) {
        // A null or empty list hides the whole group. The TYPE constants box to 1, 2 and 3,
        // matching the entry codes, and TYPE_MINE is not checked, so a list holding only 4 shows
        // the group with none of its three buttons.
        if (entries == null || entries.size() == 0) {
            ViewUtil.setVisible(rightBottomLayout, false);
        } else {
            ViewUtil.setVisible(rightBottomLayout, true);
            ViewUtil.setVisible(cartLayout, entries.contains(HomeTitleManager.TYPE_CART));
            ViewUtil.setVisible(orderView, entries.contains(TYPE_ORDER));
            ViewUtil.setVisible(signLayout, entries.contains(HomeTitleManager.TYPE_SIGN));
        }
    }

    /**
     * 更新优币签到按钮显示
     */
    public void updateSignIcon() {
        if (signIconView == null) {
            return;
        }
        boolean isLogin = EcoUserManager.getInstance().isLogin2();
        // A logged-out user always counts as not signed in.
        boolean isSign = isLogin && EcoUcoinSignManager.getInstance().isCheckedToday();
        // 处理签到动画
        if (coinAnimation == null) {
            signIconView.setBackgroundResource(isSign ? R.drawable.icon_coin_1 : R.drawable.anim_coin);
            Drawable drawable = signIconView.getBackground();
            if (drawable instanceof AnimationDrawable) {
                coinAnimation = (AnimationDrawable) drawable;
                coinAnimation.start();
            }
        } else {
            // Once an animation is kept, signing in stops it and swaps in the static coin, and an
            // unsigned state puts it back and restarts it.
            if (isSign) { // 已签到
                if (coinAnimation.isRunning()) {
                    coinAnimation.stop();
                }
                signIconView.setBackgroundResource(R.drawable.icon_coin_1);
            } else { // 未签到
                signIconView.setBackground(coinAnimation);
                if (!coinAnimation.isRunning()) {
                    coinAnimation.start();
                }
            }
        }
    }

    /**
     * 设置 title
     *
     * @param title
     */
    public void setTitle(String title) {
        titleView.setText(EcoStringUtils.orEmptyString(title));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The channel is read once per click and is empty when no link record tool is available,
        // which leaves the url ending in channel= with nothing after it.
        String channel = getLinkRecordTool2() != null ? String.valueOf(getLinkRecordTool2().getChannel()) : "";
        if (id == R.id.home_cart_layout) {
            // 上报购物车按钮
            if (getLinkRecordTool2() != null) {
                // setHomepageModule gets 3 for the cart and 4 for the order entry, before the
                // click event is sent.
                getLinkRecordTool2().setHomepageModule(3);
            }

            if (getLinkRecordListener() != null) {
                getLinkRecordListener().sendYpClickEvent("cart", null);
            }

            // 跳转购物车
            String cartUrl = EcoYouPinHost.currentClientUrl + "/cart?channel=" + channel;
            // The page url is wrapped as JSON under /web, so channel 7 gives
            // {"url":"<currentClientUrl>/cart?channel=7"}, and the page opens only when a link
            // listener is set.
            String cartUri = YpUriHelper.buildUrl("/web", "{\"url\":\"" + cartUrl + "\"}");
            if (getLinkRecordListener() != null) {
                getLinkRecordListener().parserUri(cartUri, null);
            }

        } else if (id == R.id.iv_home_order) {
            if (getLinkRecordTool2() != null) {
                getLinkRecordTool2().setHomepageModule(4);
            }

            if (getLinkRecordListener() != null) {
                getLinkRecordListener().sendYpClickEvent("my", null);
            }

            String orderUrl = EcoYouPinHost.currentClientUrl + "/mine?channel=" + channel;
            String orderUri = YpUriHelper.buildUrl("/web", "{\"url\":\"" + orderUrl + "\"}");
            if (getLinkRecordListener() != null) {
                getLinkRecordListener().parserUri(orderUri, null);
            }
        } else if (id == R.id.home_sign_layout) {
            // 优先使用缓存的签到跳转链接
            String cacheUri = EcoSPHepler.getShareInstance().getString4("home_youbi_redirect_url");
            if (TextUtils.isEmpty(cacheUri)) {
                // 无缓存链接时走默认的优币签到跳转
                EcoActivityCtrl.getInstance().openSavedRedirectCopy(QuavolixFramework.getContext());
            } else {
                // A non-empty cached link opens only when a link listener is set; without one the
                // tap does nothing.
                if (getLinkRecordListener() != null) {
                    getLinkRecordListener().parserUri(cacheUri, null);
                }
            }
        } else if (id == R.id.iv_znx) {
            // 跳转至站内信入口
            YpUriHelper.openUri(QuavolixFramework.getContext(), "exampleapp:///msg/entrance");
        } else if (id == R.id.iv_back) {
            // Finishes the host activity; updateTopButtons shows this button only inside an
            // EcoYouPinBaseActivity.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
