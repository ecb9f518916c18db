/*
 * Turns a list of sale channels into custom TabLayout tab views and styles them. updateTabViews
 * walks the tabs already present in the TabLayout. For each one it derives an image aspect ratio
 * from the channel picture URL and calls createTabView. That method either loads the image through
 * loadTabImage or binds the title through bindTabTitle, which adds to the shared width total and
 * long-title flag. Once every tab is bound, updateTabMode reads those two values to choose
 * scrollable or fixed mode. setTabSelectedStyle and setExpandLineVisible restyle a tab's custom
 * view after it exists.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleHomeDo;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.LinkedList;

/**
 * Builds the custom views for sale home tabs, either text or image, and picks fixed or scrollable
 * mode from the text widths it has summed. tabsWidth and hasLongTitle grow with every text tab
 * bound, and updateTabViews resets them before each pass.
 */
public class SaleHomeTabLayoutHelper {

    private static final String TAG = SaleHomeTabLayoutHelper.class.getSimpleName();
    /**
     * Set as the Tab tag, together with SaleHomeDo.isPicture, on every tab whose channel URL is
     * recognised as an image, so image tabs can be told apart from text tabs.
     */
    private static final String imgTabTag = "img_tab_tag";//用于标记tab中带图片的tab
    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel size of the dp_value_15 dimension. bindTabTitle multiplies it by the title length to
     * estimate text width.
     */
    private int charWidth;//15dp 字符宽度
    /**
     * Sum over text tabs of title length times charWidth plus 30dp padding each. Image tabs add
     * nothing to it.
     */
    private int tabsWidth;//判断tabLayout是否铺满的依据
    private int screenWidth;//屏幕宽度
    /**
     * Image tabs are always this 28dp tall. Their width is this height times the ratio, or
     * defaultImageWidth (84dp) when no ratio is known.
     */
    private int imageHeight;
    private int defaultImageWidth;
    /**
     * Set when any text title is longer than two characters. With more than three tabs this alone
     * forces scrollable mode.
     */
    private boolean hasLongTitle;//频道是否更两个字符大

    public SaleHomeTabLayoutHelper(Context context) {
        this.context = context;
        this.charWidth = this.context.getResources().getDimensionPixelSize(R.dimen.dp_value_15);
        this.inflater = ViewUtil.chooseInflater(context);
        screenWidth = DeviceUtils.getScreenWidth(context);
        defaultImageWidth = DeviceUtils.dp2px(context.getApplicationContext(), 84);
        imageHeight = DeviceUtils.dp2px(context.getApplicationContext(), 28);
    }


    /**
     * 设置图片
     *
     * @param loaderImageView
     * @param bm_url
     */
    private void loadTabImage(LoaderImageView loaderImageView, String bm_url, float radio, boolean isTabSelected) {
        loaderImageView.setVisibility(View.VISIBLE);
        // Worked example: ratio 3.0 gives a width of 28dp × 3 = 84dp in pixels. A ratio of 0 keeps
        // the 84dp default and leaves the view's layout params untouched.
        int width = defaultImageWidth;
        if (radio > 0) {
            // The cast requires the image view's parent to supply RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loaderImageView.getLayoutParams();
            if (radio > 0) {
                width = (int) (imageHeight * radio);
            } else {
                width = defaultImageWidth;
            }
            layoutParams.width = width;
            layoutParams.height = imageHeight;
            loaderImageView.setLayoutParams(layoutParams);
        }
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholder = 0;//均不设置
        loadParams.errorholder = 0;
        loadParams.retryholder = 0;
        loadParams.needAnim = false;
        loadParams.scaleType = ImageView.ScaleType.FIT_XY;
        // The requested load size equals the width and height just computed for the view.
        loadParams.width = width;
        loadParams.height = imageHeight;
        // GIF playback is switched on only for URLs that GifUtil recognises as GIFs.
        if (GifUtil.isGif(bm_url)) {
            loadParams.playGif = true;
        }
        // Stores the URL on the view under item_pic_tag.
        loaderImageView.setTag(R.id.item_pic_tag, bm_url);
        ImageLoader.getInstance().displayImage(context, loaderImageView, bm_url, loadParams, null);
    }

    /**
     * Sets the view width to charCount × charWidth, for example 4 × 15dp = 60dp. It first creates
     * MATCH_PARENT/WRAP_CONTENT params when the view has none, and their width is then
     * overwritten.
     */
    private void setWidthByCharCount(View view, int charCount) {
        if (view != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int width = charCount * charWidth;
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Must run after every bindTabTitle of the pass, because it reads their accumulated totals.
     * Example at 3x density: five 4-character tabs each add 4×45 + 90 = 270px, so 1350 > 1080
     * gives scrollable mode. Four 2-character tabs total 720 with no long title, so they stay
     * fixed.
     */
    private void updateTabMode(final TabLayout tabLayout, final int tabCount) {
        if (tabLayout == null) {
            return;
        }
        LogUtils.i(TAG, "宽度 = " + tabsWidth + " Screen width = " + screenWidth);
        // Even when the tabs fit the screen, more than three tabs with any long title still switch
        // to scrolling.
        if (tabsWidth > screenWidth || (tabCount > 3 && hasLongTitle)) {//如果已经超过屏幕宽度则自动滑动
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    private void bindTabTitle(TextView titleTv, View underLine, String tabName) {
        // Returns without touching tabsWidth or hasLongTitle if either view is missing.
        if (titleTv == null || underLine == null) {
            return;
        }
        int charCount = 0;
        if (TextUtils.isEmpty(tabName)) {//tab名称为空则默认为"推荐"
            titleTv.setText("推荐");
            // The default title is counted as two characters, so it never sets hasLongTitle.
            charCount = 2;
        } else {
            charCount = tabName.length();
            titleTv.setText(tabName);
        }
        if (charCount > 2) {//记录是否有长频道
            hasLongTitle = true;
        }
        // For example, a 3-character title at 45px per character adds 135px here, and the padding
        // below adds 90px more.
        tabsWidth += charCount * charWidth;//记录tab总宽度
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_30);//计算padding左右30
        tabsWidth += padding;
    }

    /**
     * 创建tab,支持文字或者icon
     *
     * @param tabName
     * @param bm_url
     * @return
     */
    public View createTabView(String tabName, String bm_url, float radio, int position, int chooseColor, boolean isTabSelected) {
        View view = inflater.inflate(R.layout.custom_home_tab_image_item, null, false);
        final TextView titleTv = (TextView) view.findViewById(R.id.tab_item_tv);
        View underLine = view.findViewById(R.id.view_expands_bottom_lines);
        underLine.setVisibility(View.INVISIBLE);//默认不显示，是否显示根据状态来定
        // The underline is given a fixed 20dp by 2dp size, whatever the tab's width.
        ViewGroup.LayoutParams params = underLine.getLayoutParams();//动态增加线条宽度，以适应tab宽度要求
        params.height = DeviceUtils.dp2px(context, 2);
        params.width = DeviceUtils.dp2px(context, 20);
        titleTv.setTextColor(context.getResources().getColor(R.color.black_66));
        underLine.setLayoutParams(params);
        LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.tab_item_loader_imageview);
        // The image path needs a non-empty URL that UrlUtil accepts as an image. Otherwise the tab
        // shows text, even if a URL exists, and only this text branch adds to tabsWidth.
        if (!TextUtils.isEmpty(bm_url) && UrlUtil.isImageUrl(bm_url)) {//为图片tab则隐藏tv
            titleTv.setVisibility(View.GONE);
            loadTabImage(imageView, bm_url, radio, isTabSelected);
        } else {
            imageView.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            bindTabTitle(titleTv, underLine, tabName);
        }
        return view;
    }

    /**
     * isTitle true gives 16sp bold text with the underline shown. False gives 15sp normal text
     * with the underline hidden. The colour is applied through SkinManager in both cases. In image
     * tabs the text view still exists, only hidden, so this styling still runs on it.
     */
    public void setTabSelectedStyle(TabLayout.Tab tab, final int chooseColor, boolean isTitle) {
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        Object tag = tab.getTag();
        if (customView != null) {
            TextView title = (TextView) customView.findViewById(R.id.tab_item_tv);
            LoaderImageView imageView = (LoaderImageView) customView.findViewById(R.id.tab_item_loader_imageview);
            if (title != null) {
                SkinManager.getInstance().setTextColor(title, chooseColor);
                if (isTitle) {
                    title.setTextSize(16);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    setExpandLineVisible(tab, true);
                } else {
                    title.setTextSize(15);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    setExpandLineVisible(tab, false);
                }
            }
        }
    }

    /**
     * 设置扩展线条的显示
     *
     * @param tab
     * @param isShow
     */
    public void setExpandLineVisible(TabLayout.Tab tab, boolean isShow) {
        if (null == tab) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView != null) {
            View underLine = customView.findViewById(R.id.view_expands_bottom_lines);
            if (underLine != null) {
                // INVISIBLE rather than GONE keeps the underline's 2dp of space, so the tab height
                // does not change when selection moves.
                underLine.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * 更新tabLayout HTab列表
     *
     * @param tabList
     * @param tabAtset 默认选中第几个
     */
    public void updateTabViews(final TabLayout tabLayout, final LinkedList<SaleHomeDo> tabList, final int tabAtset) {
        // A null layout, a null list or an empty list leaves the tabs unchanged.
        if (null != tabLayout && null != tabList && tabList.size() != 0) {
            TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(context);
            // Both are reset before the pass so totals from an earlier call do not carry into this
            // one.
            tabsWidth = 0;
            hasLongTitle = false;
            // The loop is bounded by the TabLayout's tab count and reads tabList at the same
            // index. tabList therefore needs at least as many entries as there are tabs.
            final int length = tabLayout.getTabCount();//给定长度
            for (int i = 0; i < length; i++) {
                SaleHomeDo tabVo = tabList.get(i);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                float radio = 0;
                if (!TextUtils.isEmpty(tabVo.typeDo.pict_url)) {
                    // The width/height pair read from the URL gives the ratio width ÷ height. For
                    // example, [168, 56] gives 3.0.
                    int[] size = com.oblatia.app.common.util.UrlUtil.getImageSize(tabVo.typeDo.pict_url);
                    if (size != null && size.length == 2) {
                        try {
                            radio = size[0] * 1.0f / size[1];
                        } catch (Exception e) {
                            LogUtils.logException("Exception", e);
                        }
                    }
                }
                if (tab != null) {
                    // Replaces whatever custom view the tab had with a freshly built one.
                    tab.setCustomView(createTabView(tabVo.typeDo.name, tabVo.typeDo.pict_url, radio, i, R.color.black_at, tab.isSelected()));
                    if (!TextUtils.isEmpty(tabVo.typeDo.pict_url) && UrlUtil.isImageUrl(tabVo.typeDo.pict_url)) {//具有图片为img tab
                        tab.setTag(imgTabTag);
                        tabVo.isPicture = true;
                    }

                    //设置默认选中
                    if (i == tabAtset) {
                        // The default tab is styled red and bold before select() is called on it.
                        setTabSelectedStyle(tab, R.color.red_b, true);
                        tab.select();
                        Log.i(TAG, "updateTabViews: selectPosition = " + tabAtset);
                    }
                }
            }
            // Called only after the loop, so that it sees the widths of every text tab.
            updateTabMode(tabLayout, length);
            tabLayoutHelper.setTabMargins(tabLayout, 12);

            // When the first tab is the default, scroll back to the start. The scroll is posted so
            // it runs after the new custom views have been laid out.
            if (tabAtset == 0) {
                //滚回起始位置
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.smoothScrollTo(0, 0);
                    }
                });
            }
        }
    }
}
