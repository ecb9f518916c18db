/*
 * Drives a share-count overlay that already exists in a given container. The three-argument
 * constructor binds its views, hides it, places it below the top edge and makes it swallow taps.
 * It also reads a stored hide flag once. update then shows the overlay only when the data carries
 * a non-zero share_num and a non-empty icon_str, and the manager is neither disabled nor hidden;
 * in every other case it hides it. Because the flag is read only at construction, a change to it
 * takes effect for the next manager created.
 */
package com.oblatia.eco.player.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.entity.msg.ShareEarnCountDo;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 直播间 分享赚钱 管理器
 */

public class ShareEarnCountManager {

    private Context context;
    private LinearLayout layout;
    private FrameLayout container;
    private LoaderImageView image;
    private TextView text;
    private ShareEarnCountDo shareEarnCount;
    private int iconSize;
    private String imageUrl = "";
    private boolean disabled = false;
    private boolean hidden = false;

    private int topOffset = 0;

    /**
     * Does not call initViews, so every view field stays null and disabled stays false; only the
     * three-argument constructor binds views.
     */
    public ShareEarnCountManager() {
    }

    public ShareEarnCountManager(Context context, FrameLayout container, int topOffset) {
        super();
        this.context = context;
        this.container = container;
        this.topOffset = topOffset;
        initViews();
    }

    private void initClickListener() {
        // 只拦截点击，不做处理
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initViews() {
        // A null container leaves the manager permanently disabled, so every update goes down the
        // hide path.
        if (container == null) {
            disabled = true;
            return;
        }
        // 16dp converted to pixels is the size requested for the remote icon.
        iconSize = DeviceUtils.dp2px(context, 16.0F);

        layout = container.findViewById(R.id.layout_share_earn_count);
        image = container.findViewById(R.id.iv_share_earn_count);
        text = container.findViewById(R.id.tv_share_earn_count);

        // The overlay starts hidden until the first update with usable data.
        ViewUtil.setVisible(layout, false);

        adjustTopMargin();
        initClickListener();

        // The user-level hide flag is read once here; update then checks it on every call.
        hidden = EcoSPHepler.getShareInstance().getBoolean2("hiden_live_share_earn_count", false);
    }

    private void loadIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(R.drawable.icon_share_earn_hot);
            imageUrl = "";
            return;
        }
        // The image is reloaded only when the URL changes. An empty URL sets the default icon and
        // clears imageUrl, so returning to the same URL afterwards reloads it.
        if (!TextUtils.equals(imageUrl, url)) {
            imageUrl = url;
            EcoImageLoaderUtils.loadImageWithPlaceholder(context, image, url, ImageView.ScaleType.CENTER_CROP, iconSize, iconSize, R.drawable.icon_share_earn_hot);
        }
    }

    // 按顶部偏移调整浮层位置
    private void adjustTopMargin() {
        try {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // The margin is 56dp plus the pixel offset from the caller; for example, at density 3
            // with topOffset 40 it becomes 168 + 40 = 208 px. A failed cast is caught and logged.
            flp.topMargin = DeviceUtils.dp2px(context, 56.0F) + topOffset;
            layout.setLayoutParams(flp);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    public void hide() {
        ViewUtil.setVisible(layout, false);
    }

    public void update(ShareEarnCountDo data) {
        if (data == null || disabled || hidden) {
            ViewUtil.setVisible(layout, false);
            return;
        }
        // A share count of zero hides the overlay even when the other fields are filled.
        if (data.share_num == 0) {
            ViewUtil.setVisible(layout, false);
            return;
        }
        if (TextUtils.isEmpty(data.icon_str)) {
            ViewUtil.setVisible(layout, false);
            return;
        }
        // Text and icon are set only after visibility, and only on the path where every check
        // passed.
        ViewUtil.setVisible(layout, true);
        shareEarnCount = data;
        text.setText(data.icon_str);
        loadIcon(data.pict_url);
    }
}
