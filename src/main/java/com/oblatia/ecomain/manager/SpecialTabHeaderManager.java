/*
 * Builds and styles the tab headers of a special-goods page from a list of tag models. The headers
 * are a single banner row (populateTabs), wrapped grids of up to four tags per row
 * (createTabViews), a sticky TabLayout strip (createStickyTopTabViews) and a dropdown popup that
 * lists every tag. bindTabs must run first, because it stores the tag models, tag count, row count
 * and colors that all the other builders and selectors read; it builds and fills the popup only
 * when the tags need more than one row. Every tag TextView carries a TabTagUIModel under
 * SpecialMainFragment.KEY, and clicks go to the registered PopTabItemClick with style 1 for header
 * tags or 3 for popup tags. The select methods then restyle the chosen tag as active and every
 * other tag as inactive.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.model.TabTagUIModel;
import com.oblatia.ecomain.ui.specialnew.SpecialMainFragment;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * describe: 专场 TAB 头部管理类
 */
public class SpecialTabHeaderManager {

    /**
     * Tag passed to LogUtils for every log line written by this manager.
     */
    private static final String logTag = "SpecialTabHeaderManager";

    /**
     * Row width of the wrapped grid. It also serves as the type code that makes createTabViews
     * build popup tags.
     */
    private static final int MAX_TABS_PER_ROW = 4;
    /**
     * Above this many tags, the banner row switches from equal-width tags to scrolling
     * content-width tags with an expand arrow.
     */
    private static final int MAX_VISIBLE_TABS = 4;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The color and icon values come from bindTabs. An empty string means the skin resource
     * defaults are used instead.
     */
    private String tabBgColor = "";
    private String tabFontColor = "";
    private String tabActiveFontColor = "";
    private String tabIconUrl = "";


    /**
     * Receives clicks from both the header tags and the popup tags; it may be null, in which case
     * clicks only dismiss the popup.
     */
    private PopTabItemClick itemClickListener;

    /**
     * Callback for tag clicks; style is 1 for a header or grid tag and 3 for a tag inside the
     * popup.
     */
    public interface PopTabItemClick {
        /**
         * tab style:
         * 1. 顶部标签点击
         * 3. 弹出层标签点击
         *
         * @param view
         * @param style
         */
        void onTabItemClick(View view, int style);
    }

    /**
     * Captures the screen width once, and every tab width computed later divides it. The popup's
     * vertical offset comes from the dp_value_42 dimension.
     */
    public SpecialTabHeaderManager(Context context) {
        this.context = context;
        inflater = ViewUtil.chooseInflater(context);
        screenWidth = DeviceUtils.getScreenWidth(context);
        popupYOffset =context.getResources().getDimensionPixelOffset(R.dimen.dp_value_42);
        tabTags = new ArrayList<>();
    }

    /**
     * Row container inside the popup, assigned by initPopup and filled by fillTagNames; it stays
     * null until a multi-row bindTabs has run.
     */
    public LinearLayout tagsContainer;
    private PopupWindow popupWindow;
    private RelativeLayout topArrowLayout;
    private LinearLayout downArrowLayout;
    private ImageView arrowImage;//箭头图片
    private int screenWidth;
    private int popupYOffset;

    /**
     * Number of four-tag rows, computed by bindTabs as a ceiling division of tabCount.
     */
    private int rowCount;
    private int tabCount;
    /**
     * Starts empty. The builders clamp indexes to its last element, so they need bindTabs to have
     * stored at least one model.
     */
    private List<SpecialTabModel.TabTagModel> tabTags;

    /**
     * Dismisses the popup before forwarding the click, so the callback runs with the popup already
     * closing.
     */
    private View.OnClickListener popItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();

            if (itemClickListener != null) {
                itemClickListener.onTabItemClick(v, 3);
            }
        }
    };

    private View.OnClickListener tabItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onTabItemClick(v, 1);
            }
        }
    };

    /**
     * 初始化 Popup ui
     */
    private void initPopup() {
        // A fresh content view is inflated on every call. An existing PopupWindow is reused with
        // the new content, so repeated bindTabs calls replace the popup's rows without creating a
        // second window.
        View view = inflater.inflate(R.layout.special_tab_tags_pop, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setContentView(view);
        }
        popupWindow.setAnimationStyle(R.style.TabPopAnimTranslate);
        // These lookups must happen before updateHeaderColors, which colors topArrowLayout,
        // downArrowLayout and arrowImage.
        tagsContainer = (LinearLayout) view.findViewById(R.id.layout_expand_tab_tags_container);
        topArrowLayout = (RelativeLayout) view.findViewById(R.id.pop_top_arrow_layout);
        downArrowLayout = (LinearLayout) view.findViewById(R.id.pop_expand_tab_down_arrow);
        arrowImage = (ImageView) view.findViewById(R.id.pop_arrow_img);
        // The dimmed backdrop under the tag rows; its alpha of 215 out of 255 leaves the page
        // faintly visible behind it.
        View bgView = view.findViewById(R.id.view_bg_expanding);

        //设置透明度
        bgView.getBackground().setAlpha(215);
        // Outside touches dismiss the popup; a transparent background drawable is set alongside so
        // that behavior takes effect without a visible frame.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        updateHeaderColors();

        // Tapping either the down arrow or the backdrop only closes the popup and sends no tag
        // callback.
        downArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 重置 tab 内间距
     *
     * @param tabLayout
     */
    private void resetTabPadding(TabLayout tabLayout) {
        // Sets TabLayout's private start and end tab padding through reflection: -1 dp for a
        // single row and 8 dp when rowCount exceeds one.
        if (tabLayout == null || context == null) {
            return;
        }
        int paddingValue = DeviceUtils.dpToPx(context, -1);
        if (rowCount > 1) {
            paddingValue = DeviceUtils.dpToPx(context, 8);
        }
        try {
            // If a field lookup or write fails, the exception is logged below and the padding
            // keeps whatever value it had.
            Field paddingStartField = tabLayout.getClass().getDeclaredField("mTabPaddingStart");
            Field paddingEndField = tabLayout.getClass().getDeclaredField("mTabPaddingEnd");
            if (paddingStartField != null) {
                paddingStartField.setAccessible(true);
                paddingStartField.setInt(tabLayout, paddingValue);
            }
            if (paddingEndField != null) {
                paddingEndField.setAccessible(true);
                paddingEndField.setInt(tabLayout, paddingValue);
            }
            LogUtils.i(logTag, "resetTabLayoutTabPadding, tab padding values: " + paddingValue);
        } catch (Exception e) {
            LogUtils.i(logTag, "resetTabLayoutTabPadding, set tab padding exception");
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * 将 view 滚动到屏幕中间
     *
     * @param view
     * @param container 需要置中的 child 将要居中的滚动view
     */
    private void scrollToCenter(View view, HorizontalScrollView container) {
        // Scrolls so that the view's center lines up with the screen's center. For example, left
        // 600, width 200 and screen 1080 give 600 + 100 - 540 = 160.
        int scrollDis = 0;
        if (view != null && container != null) {
            int scrollX = container.getScrollX();
            int x = view.getLeft();
            scrollDis = x + view.getWidth() / 2 - screenWidth / 2;
            if (scrollX != scrollDis) {
                container.scrollTo(scrollDis, 0);
            }
        }
    }

    /**
     * 设置 tab_bar 图片
     *
     * @param imgView
     */
    private void setLocationIcon(ImageView imgView) {
        if (imgView == null) {
            return;
        }
        // With no icon URL the bundled location drawable becomes the background; otherwise the
        // remote image is loaded into the view.
        if (StringUtils.isEmpty(tabIconUrl)) {
            imgView.setBackgroundResource(R.drawable.special_tabs_location_img);
        } else {
            SpannableUtil.loadImageIntoView(context, imgView, tabIconUrl);
        }
    }

    /**
     * 根据状态，设置头部文字颜色
     *
     * @param textView
     * @param isActive
     */
    private void applyTextColor(TextView textView, boolean isActive) {
        if (textView == null || context == null) {
            return;
        }
        // Active text uses tabActiveFontColor with red_b as the parse fallback, and inactive text
        // uses tabFontColor with black_at. When a color string is empty, the skin color of the
        // same resource applies.
        if (isActive) {
            if (!StringUtils.isEmpty(tabActiveFontColor)) {
                textView.setTextColor(ColorUtils.parseColor(tabActiveFontColor, context.getResources().getColor(R.color.red_b)));
            } else {
                ViewUtil.setSkinTextColor(context, textView, R.color.red_b);
            }
        } else {
            if (!StringUtils.isEmpty(tabFontColor)) {
                textView.setTextColor(ColorUtils.parseColor(tabFontColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, textView, R.color.black_at);
            }
        }
    }

    /**
     * 根据状态，设置头部图标
     *
     * @param textView
     * @param isActive
     */
    private void applyLocationDrawable(TextView textView, boolean isActive) {
        if (textView == null) {
            return;
        }
        // Only the active tag shows the location icon, drawn to the left of its text. Inactive
        // tags have all compound drawables cleared.
        if (isActive) {
            if (StringUtils.isEmpty(tabIconUrl)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.special_tabs_location_img, 0, 0, 0);
            } else {
                SpannableUtil.loadImageIntoView(context, textView, tabIconUrl);
            }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 显示 popup
     *
     * @param parent
     */
    private void showPopup(View parent) {
        if (parent == null) {
            return;
        }
        // On API level 24 the popup's top-left corner is placed at the anchor's on-screen
        // position, so popupYOffset is not applied there. Other levels drop it below the anchor,
        // raised by popupYOffset.
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        } else {
            popupWindow.showAsDropDown(parent, 0, -popupYOffset);
        }
    }

    /**
     * 外部调用方法，显示或隐藏 popup
     *
     * @param parent
     */
    public void togglePopup(View parent) {
        // Does nothing until bindTabs has built the popup, which only happens for more than one
        // row of tags.
        if (popupWindow == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            showPopup(parent);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 强制关闭 popup
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 更新上下头部的颜色
     */
    private void updateHeaderColors() {
        // Called from initPopup after the views are looked up. It tints the popup's top and bottom
        // bars with tabBgColor and tints the arrow with tabFontColor.
        if (!StringUtils.isEmpty(tabBgColor)) {
            topArrowLayout.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
            downArrowLayout.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackground(topArrowLayout, R.drawable.apk_all_white);
            ViewUtil.setSkinBackground(downArrowLayout, R.drawable.apk_all_white);
        }
        if (!StringUtils.isEmpty(tabFontColor)) {
            arrowImage.setColorFilter(ColorUtils.parseColor(tabFontColor, context.getResources().getColor(R.color.black_at)));
        } else {
            arrowImage.setColorFilter(context.getResources().getColor(R.color.black_at));
        }
    }

    /**
     * setup sticky tabs
     *
     * @param stickyTagsContainer    tab 父容器
     * @param stickyTabs             tab 容器
     * @param stickyDownArrowLayout  辅助 箭头(显示/隐藏)
     */
    private void setupStickyTabs(LinearLayout stickyTagsContainer, TabLayout stickyTabs, LinearLayout stickyDownArrowLayout) {
        if (stickyTabs == null || context == null || stickyTagsContainer == null || stickyDownArrowLayout == null) {
            return;
        }
        ImageView topDownArrow = (ImageView) stickyDownArrowLayout.findViewById(R.id.ic_arrow_down);
        //箭头的间距处理 && 配色处理
        if (rowCount <= 1) {
            // A single row uses fixed mode with no padding. More rows use scrollable mode with
            // right padding that keeps the last tabs clear of the expand arrow.
            stickyTagsContainer.setPadding(0, 0, 0, 0);
            stickyTabs.setTabMode(TabLayout.MODE_FIXED);
        } else {
            stickyTagsContainer.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.padding_right_sticky_top), 0);
            stickyTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Runs after the mode is chosen, so the padding matches the same rowCount decision.
        resetTabPadding(stickyTabs);
        if (!StringUtils.isEmpty(tabBgColor)) {
            stickyTagsContainer.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
            stickyDownArrowLayout.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
            stickyTabs.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackground(stickyDownArrowLayout, R.drawable.apk_all_white);
            ViewUtil.setSkinBackground(stickyTagsContainer, R.drawable.apk_all_white);
            ViewUtil.setSkinBackground(stickyTabs, R.drawable.apk_all_white);
        }
        if (topDownArrow != null) {
            if (!StringUtils.isEmpty(tabFontColor)) {
                topDownArrow.setColorFilter(ColorUtils.parseColor(tabFontColor, context.getResources().getColor(R.color.black_at)));
            } else {
                topDownArrow.setColorFilter(context.getResources().getColor(R.color.black_at));
            }
        }
    }

    /**
     * fill pop tabs through {@link #createTabViews} method
     *
     * @param tags
     */
    private void fillTagNames(List<SpecialTabModel.TabTagModel> tags) {
        // Null models are skipped and empty names become a fixed default label. Popup positions
        // can therefore fall behind tabTags indexes, and createTabViews maps them back with
        // nonNullTagIndex.
        List<String> subTags = new ArrayList<>();
        for (SpecialTabModel.TabTagModel item : tags) {
            if (item == null) {
                continue;
            }
            String tagName = TextUtils.isEmpty(item.name) ? "分类" : item.name;
            subTags.add(tagName);
        }
        //type 4
        createTabViews(tagsContainer, subTags, MAX_TABS_PER_ROW);
    }

    /**
     * 创建头部标签
     * <p>
     * 绘制头部标签 || 默认第一个tab， 选择状态
     *
     * @param root         view 根节点
     * @param contentView  父容器
     * @param tags
     * @param currentIndex 当前位置
     */

    public void populateTabs(@NonNull View root, @NonNull ViewGroup contentView, List<String> tags, int currentIndex) {
        // Lays every tag into one horizontal row inside contentView, replacing any previous row,
        // and marks the first tag active.
        if (tags == null || tags.size() <= 0) {
            return;
        }

        //标签数不超过四个时平分空间 || 标签数大于四个时，需要右侧留出展开按钮
        HorizontalScrollView bannerTagsContainer = (HorizontalScrollView) root.findViewById(R.id.horizontal_scrollview);
        View bannerDownArrow = root.findViewById(R.id.layout_expand_tab_down_arrow);
        ImageView downArrow = (ImageView) root.findViewById(R.id.image_down_arrow);

        // Equal split applies only for up to four tags; for example, 3 tags on a 1080 px screen
        // get 360 px each. With more tags, each tag wraps its content with 13 dp side margins, and
        // the expand arrow appears with 38 dp of right padding reserved for it.
        int partialScreenWidth = screenWidth;
        if (tags.size() > MAX_VISIBLE_TABS) {
            partialScreenWidth = (int) (screenWidth / 4.5);
            bannerDownArrow.setVisibility(View.VISIBLE);
            bannerTagsContainer.setPadding(0, 0, DeviceUtils.dpToPx(context, 38), 0);

            if (!StringUtils.isEmpty(tabFontColor)) {
                downArrow.setColorFilter(ColorUtils.parseColor(tabFontColor, context.getResources().getColor(R.color.black_at)));
            } else {
                downArrow.setColorFilter(context.getResources().getColor(R.color.black_at));
            }
        } else {
            partialScreenWidth = screenWidth / tags.size();
            bannerDownArrow.setVisibility(View.GONE);
            bannerTagsContainer.setPadding(0, 0, 0, 0);
        }

        //banner样式背景色
        if (!StringUtils.isEmpty(tabBgColor)) {
            contentView.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
            bannerDownArrow.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackground(contentView, R.drawable.apk_all_white);
            ViewUtil.setSkinBackground(bannerDownArrow, R.drawable.apk_all_white);
        }

        // Clears previous tags so repeated calls do not stack rows.
        contentView.removeAllViews();

        //banner 第一行 Line Layout
        LinearLayout firstLineLayout = new LinearLayout(context);
        // Every tag goes into this one row whatever the count. The enclosing HorizontalScrollView
        // handles the overflow when there are more than four tags.
        firstLineLayout.setOrientation(LinearLayout.HORIZONTAL);
        int tabHeight = (int) context.getResources().getDimension(R.dimen.special_sticky_top_tab_height);
        contentView.addView(firstLineLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));

        int totalTags = 0;
        for (String tag : tags) {
            //初始化 TAB 的视图
            View tabView = inflater.inflate(R.layout.tv_special_tab_category_tag, null);
            // Each tag's text color starts with the inactive color. Only the first tag is restyled
            // as active below the loop body.
            TextView tagTv = (TextView) tabView.findViewById(R.id.tv_special_tab_tag);
            ImageView tagLocationIcon = (ImageView) tabView.findViewById(R.id.special_tabs_img);

            if (!StringUtils.isEmpty(tabFontColor)) {
                tagTv.setTextColor(ColorUtils.parseColor(tabFontColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tagTv, R.color.black_at);
            }
            tagTv.setText(tag);

            //下标越界时取最后一个标签数据
            int pos = totalTags;
            // When there are more display tags than stored models, the extra tags reuse the last
            // model. For example, 5 names with 3 models give positions 0, 1, 2, 2, 2.
            if (pos >= tabTags.size()) {
                pos = tabTags.size() - 1;
            }
            // The UI model keeps the display index (totalTags) even when the model lookup was
            // clamped.
            TabTagUIModel tabTagUIModel = new TabTagUIModel(totalTags, tabTags.get(pos));
            tagTv.setTag(SpecialMainFragment.KEY, tabTagUIModel);
            tagTv.setOnClickListener(tabItemClickListener);

            LinearLayout.LayoutParams para;
            if (tags.size() > MAX_VISIBLE_TABS) {
                //标签宽度按内容大小
                para = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int textPadding = DeviceUtils.dpToPx(context, 13);
                para.setMargins(textPadding, 0, textPadding, 0);
            } else {
                //平分样式
                para = new LinearLayout.LayoutParams(partialScreenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            firstLineLayout.addView(tabView, para);

            //默认选中第一个
            if (totalTags == 0) {
                // Index 0 is shown as selected with the active color and location icon;
                // selectTabAndScroll changes this later.
                tagTv.setSelected(true);
                applyLocationDrawable(tagTv, true);
                applyTextColor(tagTv, true);
            }
            totalTags++;
        }
    }

    /**
     * 创建悬浮置顶标签,  Tab 的实现
     *
     * @param rootTabLayout  父容器
     * @param tabLayout      tab 容器
     * @param arrowLayout    辅助 箭头(显示/隐藏)
     * @param tags           tab 集合
     */
    public void createStickyTopTabViews(LinearLayout rootTabLayout, TabLayout tabLayout, LinearLayout arrowLayout, List<String> tags) {
        // Rebuilds the sticky strip from scratch: it removes old tabs, applies mode, padding and
        // colors from the bound state, then adds one custom-view tab per name.
        if (tabLayout == null || tags == null || tags.size() <= 0) {
            return;
        }
        tabLayout.removeAllTabs();
        setupStickyTabs(rootTabLayout, tabLayout, arrowLayout);
        LogUtils.i(logTag, "createStickyTopTabViews");

        int totalTags = 0;
        for (String tagItem : tags) {
            // Null names become empty text so setText and the tab still get created, keeping tab
            // positions aligned with the name list.
            tagItem = tagItem == null ? "" : tagItem;
            View tabView;
            TabLayout.Tab tab = tabLayout.newTab();
            tabView = inflater.inflate(R.layout.special_tab_category_sticky_top_tab, null);
            TextView tagTv = (TextView) tabView.findViewById(R.id.tv_sticky_top_tab_tag);
            tagTv.setText(tagItem);
            if (!StringUtils.isEmpty(tabFontColor)) {
                tagTv.setTextColor(ColorUtils.parseColor(tabFontColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tagTv, R.color.black_at);
            }

            //下标越界时取最后一个标签数据
            int pos = totalTags;
            // Clamped the same way as in populateTabs: positions past the stored models reuse the
            // last model.
            if (pos >= tabTags.size()) {
                pos = tabTags.size() - 1;
            }
            TabTagUIModel tabTagUIModel = new TabTagUIModel(totalTags, tabTags.get(pos));
            tagTv.setTag(SpecialMainFragment.KEY, tabTagUIModel);

            tab.setCustomView(tabView);
            // Added without selecting, so building the strip fires no selection change. The
            // selected look is applied separately through resetStickyTabSelection or
            // selectStickyTab.
            tabLayout.addTab(tab, false);
            totalTags++;
        }
        LogUtils.i(logTag, "createStickyTopTabViews done");
    }

    /**
     * 创建头部标签 (普通tab)
     * 效果: 每行最多四个标签，超出时换行
     * <p>
     * 绘制头部标签 || 默认第一个tab， 选择状态
     * <p>
     * type:
     * 4 时为弹出层标签，其余为普通标签
     *
     * @param contentView
     * @param tags
     * @param type
     */
    public void createTabViews(@NonNull ViewGroup contentView, List<String> tags, int type) {
        // Builds a grid of rows with at most four tags each. Type 4 wires tags to the popup
        // listener, and any other type wires them to the header listener.
        if (tags == null || tags.size() <= 0) {
            return;
        }
        contentView.removeAllViews();

        //标签数不超过四个时平分空间 || 标签数大于四个时每个占四分之一
        int partialScreenWidth = screenWidth;
        // More than four tags get a quarter of the screen each, so a short last row stays
        // left-aligned. For example, 6 tags at 1080 px give 270 px each in rows of 4 and 2, while
        // 3 tags get 360 px each.
        if (tags.size() > MAX_TABS_PER_ROW) {
            partialScreenWidth = screenWidth / MAX_TABS_PER_ROW;
        } else {
            partialScreenWidth = screenWidth / tags.size();
        }
        //背景色
        if (!StringUtils.isEmpty(tabBgColor)) {
            contentView.setBackgroundColor(ColorUtils.parseColor(tabBgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackground(contentView, R.drawable.apk_all_white);
        }

        // row and sum are 1-based row and column counters, and totalTags is the 0-based overall
        // index.
        int totalTags = 0;
        LinearLayout linearLayout = null;
        int sum = 0;
        int row = 0;
        for (String tagItem : tags) {
            // Every fourth tag, starting with the first, opens a new horizontal row of
            // special_tab_line_height, and the column counter resets to 1.
            if (totalTags % MAX_TABS_PER_ROW == 0) {
                row++;

                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                int tabHeight = (int) context.getResources().getDimension(R.dimen.special_tab_line_height);
                contentView.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
                sum = 1;
            } else {
                sum++;
            }
            LogUtils.i(logTag, "createTabViews, row :" + (row) + ", col :" + (sum));
            View tabView;
            tabView = inflater.inflate(R.layout.tv_special_tab_category_tag, null);
            TextView tagTv = (TextView) tabView.findViewById(R.id.tv_special_tab_tag);
            ImageView tagLocationIcon = (ImageView) tabView.findViewById(R.id.special_tabs_img);
            // Every tag's icon receives the location image, but only the first tag's icon is made
            // visible here.
            setLocationIcon(tagLocationIcon);
            tagTv.setText(tagItem);

            //下标越界时取最后一个标签数据
            int pos = totalTags;
            // Popup names skip null tags, so map the popup index onto the matching non-null model.
            if (type == MAX_TABS_PER_ROW) {
                pos = nonNullTagIndex(totalTags);
            }
            // Clamped to tabCount rather than tabTags.size(); the two match once bindTabs has run.
            if (pos >= tabCount) {
                pos = tabCount - 1;
            }
            TabTagUIModel tabTagUIModel = new TabTagUIModel(totalTags, tabTags.get(pos));
            tagTv.setTag(SpecialMainFragment.KEY, tabTagUIModel);
            if (type == MAX_TABS_PER_ROW) {
                tagTv.setOnClickListener(popItemClickListener);
            } else {
                tagTv.setOnClickListener(tabItemClickListener);
            }

            if (!StringUtils.isEmpty(tabFontColor)) {
                tagTv.setTextColor(ColorUtils.parseColor(tabFontColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tagTv, R.color.black_at);
            }
            linearLayout.addView(tabView, new LinearLayout.LayoutParams(partialScreenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            // Row 1, column 1 is the first tag, which starts selected with the active text color
            // and a visible icon.
            if (row == 1 && sum == 1) {
                tagTv.setSelected(true);
                applyTextColor(tagTv, true);
                tagLocationIcon.setVisibility(View.VISIBLE);
            }
            totalTags++;
        }
    }

    /**
     * Returns the tabTags index of the n-th non-null model, counting from 0, or the last index
     * when there are fewer. For example, [A, null, B] with n = 1 skips A by decrementing n to 0,
     * passes over null without decrementing, and returns 2 for B.
     */
    private int nonNullTagIndex(int n) {
        for (int i = 0; i < tabTags.size(); i++) {
            // The null check comes first, so n is decremented only on non-null entries.
            if (tabTags.get(i) != null && n-- == 0) {
                return i;
            }
        }
        return tabTags.size() - 1;
    }

    /**
     * 选中弹出层中指定位置的标签
     *
     * @param dropView
     * @param tabView
     */
    public void selectTab(LinearLayout dropView, int tabView) {
        // Marks the tag at overall index tabView as active in a popup-style grid and every other
        // tag as inactive, showing the icon only on the chosen one.
        if (dropView == null || dropView.getChildCount() <= 0)
            return;
        // Turns the flat index into grid coordinates; for example, index 5 becomes row 1, column
        // 1.
        int row = tabView / MAX_TABS_PER_ROW;
        int col = tabView % MAX_TABS_PER_ROW;
        int rowOfDropView = rowCount;
        // A nonzero remainder means the last row is partly filled, so only that many columns are
        // visited there. For example, 6 tags give a remainder of 2.
        int remainder = tabCount % MAX_TABS_PER_ROW;
        boolean isNonTight = remainder != 0;
        if (rowOfDropView >= 0) {
            for (int i = 0; i < rowOfDropView; i++) {//行
                if (dropView.getChildAt(i) instanceof ViewGroup) {
                    ViewGroup subView = (ViewGroup) dropView.getChildAt(i);
                    int totalNum = MAX_TABS_PER_ROW;
                    if (isNonTight && ((i == rowOfDropView - 1))) {//最后一行不满时只遍历剩余个数
                        totalNum = remainder;
                    }
                    for (int j = 0; j < totalNum; j++) {//列
                        View item = subView.getChildAt(j);
                        // Rows can hold fewer children than expected, because the popup skips null
                        // models; missing children are passed over.
                        if (item == null) {
                            continue;
                        }
                        TextView tagName = (TextView) item.findViewById(R.id.tv_special_tab_tag);
                        ImageView tagLocationIcon = (ImageView) item.findViewById(R.id.special_tabs_img);
                        if (i == row && j == col) {
                            if (tagName != null) {
                                tagName.setSelected(true);
                                applyTextColor(tagName, true);
                            }

                            if (tagLocationIcon != null) {
                                tagLocationIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (tagName != null) {
                                tagName.setSelected(false);
                                applyTextColor(tagName, false);
                            }

                            if (tagLocationIcon != null) {
                                tagLocationIcon.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 选中横向标签栏中指定位置的标签，并滚动居中
     *
     * @param scrollView
     * @param dropView
     * @param tabView
     */
    public void selectTabAndScroll(HorizontalScrollView scrollView, ViewGroup dropView, int tabView) {
        // Restyles tags in a single-row banner: the matching column becomes active with its icon
        // and is scrolled to the screen center, and the others become inactive.
        if (dropView == null) {
            return;
        }
        // Looks at no more than the first two children of dropView. populateTabs puts all of its
        // tags in the first child, and a missing second child fails the instanceof check.
        for (int i = 0; i < 2; i++) {//行
            if (dropView.getChildAt(i) instanceof ViewGroup) {
                ViewGroup subView = (ViewGroup) dropView.getChildAt(i);
                // Only the column index is compared with tabView, so the same position is selected
                // in each child row that is visited.
                for (int j = 0; j < tabCount; j++) {//列
                    View item = subView.getChildAt(j);
                    TextView tagName = (TextView) item.findViewById(R.id.tv_special_tab_tag);
                    ImageView tagLocationIcon = (ImageView) item.findViewById(R.id.special_tabs_img);
                    if (j == tabView) {
                        if (tagName != null) {
                            tagName.setSelected(true);
                            applyTextColor(tagName, true);
                            applyLocationDrawable(tagName, true);
                            scrollToCenter(item, scrollView);
                        }
                    } else {
                        if (tagName != null) {
                            tagName.setSelected(false);
                            applyLocationDrawable(tagName, false);
                            applyTextColor(tagName, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * header bind
     *
     * @param result
     * @param tags
     */
    public void bindTabs(SpecialGoodsModel result, List<SpecialTabModel.TabTagModel> tags) {
        // Must be called before the other builders, because it sets the models, counts and colors
        // they read. Null or empty input leaves the previous state unchanged.
        if (result == null || tags == null || tags.size() <= 0) {
            return;
        }
        tabTags = tags;
        tabCount = tags.size();
        // Ceiling division by four; for example, 9 tags give 2 full rows plus 1 partial row, so 3.
        rowCount = tabCount / MAX_TABS_PER_ROW + ((tabCount % MAX_TABS_PER_ROW) != 0 ? 1 : 0);

        // Colors are stored before initPopup, because updateHeaderColors and createTabViews read
        // them while building the popup.
        this.tabBgColor = StringUtils.normalize(result.brand_area_tab_bg_color);
        this.tabFontColor = StringUtils.normalize(result.brand_area_tab_font_color);
        this.tabActiveFontColor = StringUtils.normalize(result.brand_area_tab_font_active_color);
        // The icon URL is stored without normalizing, so a null URL reaches the
        // StringUtils.isEmpty checks as is.
        this.tabIconUrl = result.brand_area_tab_icon_url;

        // With a single row the popup is never created or refreshed, and togglePopup stays a no-op
        // unless an earlier call created it.
        if (rowCount > 1) {
            initPopup();
            fillTagNames(tags);
        }
    }

    /**
     * 设置 item 点击回调接口
     *
     * @param itemClickListener
     */
    public void setItemClickListener(PopTabItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 重置 TabLayout 选中状态
     *
     * @param stickyTabs
     */
    public void resetStickyTabSelection(TabLayout stickyTabs) {
        if (stickyTabs == null) {
            return;
        }
        // Selecting the first tab through TabLayout may notify its listeners. The custom views are
        // then restyled explicitly, because they do not follow TabLayout's selection on their own.
        TabLayout.Tab firstTab = stickyTabs.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
        selectStickyTab(stickyTabs, 0);
    }

    /**
     * 刷新 tabLayout tab 切换
     *
     * @param stickyTabs
     * @param newPos
     */
    public void selectStickyTab(TabLayout stickyTabs, int newPos) {
        // Only the text color and location drawable change here; TabLayout's own selected tab is
        // left alone. A newPos outside the tab range leaves every tab styled inactive.
        if (stickyTabs == null || stickyTabs.getTabCount() <= 0) {
            return;
        }
        for (int i = 0; i < stickyTabs.getTabCount(); i++) {
            TabLayout.Tab tab = stickyTabs.getTabAt(i);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            TextView tagName = (TextView) tab.getCustomView().findViewById(R.id.tv_sticky_top_tab_tag);
            if (i == newPos) {
                applyLocationDrawable(tagName, true);
                applyTextColor(tagName, true);
            } else {
                applyLocationDrawable(tagName, false);
                applyTextColor(tagName, false);
            }
        }
    }
}
