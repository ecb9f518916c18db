/*
 * Builds custom views for TabLayout tabs and adjusts the spacing between tabs. Each create method
 * inflates its own layout with no parent, fills in text and, for some tabs, an icon or a remote
 * image, and returns the view for the caller to attach. The margin methods take the TabLayout's
 * first child and, when it is a LinearLayout, rewrite each tab's left and right margins in pixels
 * converted from dp.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class TabLayoutHelper {

    /**
     * Given in dp; it is converted with dpToPx before becoming the last tab's right margin.
     */
    public static final int LAST_RIGHT_MARGIN = 92;
    public static final int SMALL_MARGIN = 10;
    public static final int MEDIUM_MARGIN = 12;
    public static final int TINY_MARGIN = 5;
    public static final int TINY_PADDING = 8;

    Context context;
    /**
     * Defaults for image tabs, in pixels: 96dp wide and 32dp tall, converted once in the
     * constructor.
     */
    int defaultWidth;
    int defaultHeight;
    public TabLayoutHelper(Context context) {
        this.context = context;
        defaultWidth = DeviceUtils.dpToPx(context.getApplicationContext(), 96);
        defaultHeight = DeviceUtils.dpToPx(context.getApplicationContext(), 32);
    }

    public View createCartTab(String text, int position) {

        // With a null parent, the layout root's own layout_ attributes are not turned into layout
        // params at inflation time.
        View tabItemView = ViewUtil.chooseInflater(context).inflate(R.layout.cart_tab_view, null, false);
        TextView tabItemTv = (TextView) tabItemView.findViewById(R.id.tab_text);
        // Only the first tab gets 17sp text and loses the compound drawables from the layout; all
        // other positions keep the layout's styling.
        if(position == 0){
            //第一个tab的样式
            tabItemTv.setTextSize(17f);
            tabItemTv.setCompoundDrawables(null,null,null,null);
        }
        tabItemTv.setText(text);
        return tabItemView;
    }

    public View createSaleTab(String text, int color, Drawable drawable ) {
        View tabItemView = ViewUtil.chooseInflater(context).inflate(R.layout.sale_tab_view, null, false);
        TextView tabItemTv = (TextView) tabItemView.findViewById(R.id.text);
        // Here color is a packed color value, not a resource id; 0 keeps the layout's text color.
        // A null drawable leaves the icon empty.
        if(color != 0){
            tabItemTv.setTextColor(color);
        }
        ImageView statusIcon = (ImageView) tabItemView.findViewById(R.id.icon);
        tabItemTv.setText(text);
        statusIcon.setImageDrawable(drawable);
        return tabItemView;
    }

    /** A flash-sale time slot tab: its start time over its status (index is the tab's place). */
    public View createTabView(String text, String subTitle, int index) {
        View tabItemView = ViewUtil.chooseInflater(context).inflate(R.layout.flashsale_time_tab, null, false);
        ((TextView) tabItemView.findViewById(R.id.tv_time_title)).setText(text);
        ((TextView) tabItemView.findViewById(R.id.tv_status_title)).setText(subTitle);
        // The index is stored as the view's tag so it can be read back with getTag.
        tabItemView.setTag(index);
        return tabItemView;
    }

    public View createHomeTab(String text) {
        View tabItemView = ViewUtil.chooseInflater(context).inflate(R.layout.home_tab_item, null, false);
        TextView tabItemTv = (TextView) tabItemView.findViewById(R.id.tab_item_tv);
        tabItemTv.setText(text);
        return tabItemView;
    }

    /**
     * Uses black_at as the text color for every tab after the first.
     */
    public View createImageTab(String text, String defaultImage, float whRatio, int position) {
        return createImageTabWithColor(text, defaultImage, whRatio, position, R.color.black_at);
    }

    public View createImageTabWithColor(String text, String defaultImage, float whRatio, int position,
                                        int defaultColor) {
        View tabItemView = ViewUtil.chooseInflater(context).inflate(R.layout.home_tab_image_item, null, false);
        TextView tabItemTv = (TextView) tabItemView.findViewById(R.id.tab_item_tv);
        // The first tab always gets red_b. Other tabs use defaultColor, a color resource id
        // applied through SkinManager, or black_at when defaultColor is 0.
        if (position == 0) {
            SkinManager.getInstance().setTextColor(tabItemTv, R.color.red_b);
        } else {
            if (defaultColor != 0) {
                SkinManager.getInstance().setTextColor(tabItemTv, defaultColor);
            } else {
                SkinManager.getInstance().setTextColor(tabItemTv, R.color.black_at);
            }
        }
        LoaderImageView tabItemImg = (LoaderImageView) tabItemView.findViewById(R.id.tab_item_loader_imageview);
        // 图片URL合法才显示图片，否则不显示图片
        if (!android.text.TextUtils.isEmpty(defaultImage) && UrlUtil.isImageUrl(defaultImage)) {
            tabItemTv.setVisibility(View.GONE);
            tabItemImg.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabItemImg.getLayoutParams();
            // Width follows the ratio against the fixed 32dp height, so a ratio of 2.5 gives 80dp.
            // A ratio of 0 or less keeps the 96dp default.
            int width = defaultWidth;
            if (whRatio > 0)
                width = (int) (defaultHeight * whRatio);
            layoutParams.width = width;
            layoutParams.height = defaultHeight;
            tabItemImg.setLayoutParams(layoutParams);
            // The loader is given the same pixel size as the view's layout params.
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = 0;
            params.failHolder = 0;
            params.retryHolder = 0;
            params.anim = false;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            params.width = width;
            params.height = defaultHeight;
            if (GifUtil.isGif(defaultImage)) {
                params.isGif = true;
            }
            ImageLoader.getInstance().displayImage(context, tabItemImg, defaultImage, params, null);
        } else {
            tabItemImg.setVisibility(View.GONE);
        }
        // The label text is set in both branches, even when the image has hidden it.
        tabItemTv.setText(text);
        return tabItemView;
    }

    /**
     * 设置TabLayout两个item之间的边距
     */
    public void setTabMargins(TabLayout tabs, int marginDp) {
        // Same as setTabMarginsWithLast with the wide last-tab margin enabled.
        setTabMarginsWithLast(tabs,marginDp,true);
    }

    /**
     * 设置TabLayout两个item之间的边距，needNeedLastStyle 为 true 时最后一个item使用较大的右边距
     */
    public void setTabMarginsWithLast(TabLayout tabs, int marginDp, boolean needNeedLastStyle) {
        if (tabs == null) return;

        // Any type other than LinearLayout for the first child makes the call do nothing.
        View tabStrip = tabs.getChildAt(0);
        if (tabStrip instanceof LinearLayout) {
            LinearLayout tabsLayout = (LinearLayout) tabStrip;
            int childCount = tabsLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = tabsLayout.getChildAt(i);
                if (child != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    // A tab without layout params gets WRAP_CONTENT ones so its margins can still
                    // be set.
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }

                    layoutParams.leftMargin = DeviceUtils.dpToPx(context, marginDp);
                    // For example, marginDp 10 gives every tab 10dp on each side, except the last
                    // one, whose right margin becomes 92dp when needNeedLastStyle is true.
                    if (i == childCount - 1 && needNeedLastStyle) { // 最后一个
                        layoutParams.rightMargin = DeviceUtils.dpToPx(context, LAST_RIGHT_MARGIN);
                    } else {
                        layoutParams.rightMargin = DeviceUtils.dpToPx(context, marginDp);
                    }
                    child.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 设置TabLayout两个item之间的边距
     */
    public void resetTabMargins(TabLayout tabs, int marginDp) {
        // Unlike setTabMarginsWithLast, this applies no null checks and no wide last margin. A
        // null TabLayout or a tab without layout params throws inside the try and is only logged,
        // and any tabs already processed keep their new margins.
        try {
            View tabStrip = tabs.getChildAt(0);
            if (tabStrip instanceof LinearLayout) {
                LinearLayout tabsLayout = (LinearLayout) tabStrip;
                int childCount = tabsLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = tabsLayout.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                    layoutParams.leftMargin = DeviceUtils.dpToPx(context, marginDp);
                    layoutParams.rightMargin = DeviceUtils.dpToPx(context, marginDp);
                    child.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e)
        {
            LogUtils.error("Exception", e);
        }
    }
}
