/*
 * Drives a share-income overlay in the same container-based way: binds views, hides it, offsets it
 * and reads a stored hide flag once. update shows the description and icon, and shows the amount
 * only for a logged-in user. The amount text gets a trailing arrow whenever a redirect URL is
 * known. Taps send a "my_cash" event with operate 1 and open that URL through EcoUriHelper. The
 * URL is sticky: an update whose redirect_url is empty keeps the earlier one until
 * clearRedirectUrl resets it.
 */
package com.oblatia.eco.player.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.entity.msg.IncomeContentDo;
import com.oblatia.eco.tim.entity.msg.ShareEarnIncomeDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * 直播间 分享赚钱 管理器
 */

public class ShareEarnIncomeManager {

    private Context context;
    private LinearLayout layout;
    private FrameLayout container;
    private LoaderImageView image;
    private TextView amountText;
    private TextView descText;
    private ShareEarnIncomeDo.IncomeDetail incomeDetail;
    private int iconSize;
    private String imageUrl = "";
    private boolean disabled = false;
    private String redirectUrl = "";

    private int topOffset = 0;
    private boolean hidden;

    public ShareEarnIncomeManager() {
    }

    public ShareEarnIncomeManager(Context context, FrameLayout container, int topOffset) {
        super();
        this.context = context;
        this.container = container;
        this.topOffset = topOffset;
        initViews();
    }

    private void initClickListener() {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ViewUtil.isThrottled reports for this view are ignored before any
                // event is sent.
                if (ViewUtil.isThrottled(v, R.id.item_tag)) {
                    return;
                }

                // Before the first update with non-null data, taps do nothing.
                if (incomeDetail != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("operate", 1);
                    NodeEvent.sendActionWithParams("my_cash", map);
                    EcoUriHelper.handleUri(context, redirectUrl);
                }
            }
        });
    }

    private void initViews() {
        if (container == null) {
            disabled = true;
            return;
        }
        iconSize = DeviceUtils.dp2px(context, 16.0F);

        layout = container.findViewById(R.id.layout_share_earn_money);
        image = container.findViewById(R.id.iv_share_earn_money);
        amountText = container.findViewById(R.id.tv_share_earn_money);
        descText = container.findViewById(R.id.tv_share_earn_money_str);

        ViewUtil.setVisible(layout, false);

        adjustTopMargin();
        initClickListener();

        // Read only once; update checks the cached value on each call.
        hidden = EcoSPHepler.getShareInstance().getBoolean2("hiden_live_share_earn_income", false);
    }

    private void loadIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(R.drawable.icon_share_earn_gold);
            imageUrl = "";
            return;
        }
        // The icon is reloaded only when the URL changes. An empty URL shows the default icon
        // and resets imageUrl.
        if (!TextUtils.equals(imageUrl, url)) {
            imageUrl = url;
            EcoImageLoaderUtils.loadImageWithPlaceholder(context, image, url, ImageView.ScaleType.CENTER_CROP, iconSize, iconSize, R.drawable.icon_share_earn_gold);
        }
    }

    // 按顶部偏移调整浮层位置
    private void adjustTopMargin() {
        try {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            flp.topMargin = DeviceUtils.dp2px(context, 56.0F) + topOffset;
            layout.setLayoutParams(flp);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * After this, the next update without its own redirect_url drops the arrow, and taps open an
     * empty URL.
     */
    public void clearRedirectUrl() {
        this.redirectUrl = "";
    }

    public void hide() {
        ViewUtil.setVisible(layout, false);
    }

    public void update(ShareEarnIncomeDo.IncomeDetail data) {
        try {
            if (data == null || disabled || hidden) {
                ViewUtil.setVisible(layout, false);
                return;
            }

            ViewUtil.setVisible(layout, true);
            incomeDetail = data;

            // An empty redirect_url leaves the previous URL in place instead of clearing it.
            if (!TextUtils.isEmpty(data.redirect_url)) {
                this.redirectUrl = data.redirect_url;
            }

            loadIcon(data.pict_url);

            // The check uses the field, not the incoming data, so an arrow can remain from an
            // earlier update.
            if (!TextUtils.isEmpty(redirectUrl)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_share_earn_right);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // here or the arrow would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                amountText.setCompoundDrawables(null, null, drawable, null);
                amountText.setCompoundDrawablePadding(DeviceUtils.dp2px(context, 6.0F));
            } else {
                amountText.setCompoundDrawables(null, null, null, null);
            }

            IncomeContentDo contentDo = data.detail_content;
            if (contentDo != null) {
                descText.setText(contentDo.icon_str);

                // A logged-out user sees the description but an empty amount.
                if (EcoUserManager.getInstance().isLogin()) {
                    String amountStr = data.detail_content.amount_str;
                    String numStr = String.valueOf(StringUtils.defaultString(data.detail_content.amount, ""));
                    amountText.setText(new SpannableString(StringUtils.defaultString(amountStr, "")));
                } else {
                    amountText.setText("");
                }
            } else {
                // Without detail content, both texts are cleared while the overlay itself stays
                // visible.
                descText.setText("");
                amountText.setText("");
            }
        } catch (Exception e) {
            // Any exception is only logged, so the overlay keeps whatever partial state it
            // reached, possibly already made visible.
            LogUtils.logError("=test=", "error " + e.getMessage());
        }
    }
}
