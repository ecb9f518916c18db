/*
 * Builds and restyles the header of a tabbed special page: a row of category tabs inside a
 * horizontal scroll view, a sticky TabLayout with custom tab views, and an expandable PopupWindow
 * holding a flow layout of the same tags. Callers create the views with bindCategoryTabs and
 * createStickyTopTabs, then call setTabData. setTabData records the tab count that the later
 * selection methods loop over and, when requested, builds the popup and fills its flow adapter.
 * togglePopup shows or hides the panel, creating it on first use, and a tap on a flow item is
 * forwarded to the PopTabItemClick listener. Selection methods repaint text colour, selected state
 * and location icon from the shared colour and icon fields, using skin colours when a field is
 * empty.
 */
package com.oblatia.ecomain.ui.specialnew.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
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
import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.ui.specialnew.adapter.SpecialTypeTabFlowAdapter;
import com.oblatia.ecomain.view.EcoFlowLayout;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.fragment.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题（TabBar）公用 Header 管理类。
 *
 * <p>负责以下部分：
 * 1. 分类 Tab 布局；
 * 2. 悬浮 TabLayout；
 * 3. 展开/收起面板；
 * 4. PopupWindow 内的流式标签面板。
 */
public class SpecialMainHeaderManagerV3 {

    // 分类 Tab 超过该数量时显示展开入口，并按内容宽度排列。
    private static final int MAX_VISIBLE_TABS = 4;
    // 流式标签每行的列数。
    private static final int COLUMNS_PER_ROW = 4;
    private static final String TAG = "SpecialMainHeaderManagerV3";
    // 标题背景色。
    private String bgColor = "";
    // 默认状态下的标题文字色。
    private String textColor = "";
    // 选中状态下的标题文字色。
    private String selectedTextColor = "";
    // 标题左侧定位图标地址。
    private String locationIcon = "";
    // 当前专题 id，传给流式标签适配器。
    private long specialId;
    /**
     * Inflater picked once in the constructor and reused for every tab, sticky tab and popup
     * layout built here.
     */
    private LayoutInflater inflater;
    // 展开后的 PopupWindow。
    private PopupWindow popupWindow;
    /**
     * Popup header view, replaced each time initPopup inflates a new layout.
     */
    private RelativeLayout topArrowLayout;
    /**
     * Bottom arrow area of the current popup layout; tapping it dismisses the window.
     */
    private LinearLayout expandDownArrowLayout;
    /**
     * Arrow image of the current popup layout, tinted from textColor.
     */
    private ImageView arrowImage;
    // PopupWindow 内的流式标签布局。
    public EcoFlowLayout flowLayout;
    /**
     * Held for inflating, reading resources and parsing colours; several methods return early when
     * it is null.
     */
    private Context context;
    /**
     * Passed unchanged to each SpecialTypeTabFlowAdapter created in fillFlowLayout, so setFragment
     * must run before setTabData for the adapter to receive it.
     */
    private BaseFragment fragment;
    /**
     * Last non-empty list given to setTabData; starts as an empty list so it is never null.
     */
    private List<SpecialCommonModelV3.TabTagModel> tabList;
    /**
     * Read by resetTabPadding and setupStickyTabLayout: a value above 1 selects scrollable sticky
     * tabs, 8dp tab padding and extra right padding, otherwise fixed tabs and no padding.
     */
    private int rowCount;
    /**
     * Size of the list from setTabData; bounds the item loops in selectCategoryTab and
     * updateFlowSelection, so it must match the number of tab views those methods walk.
     */
    private int tabCount;
    /**
     * Display width in pixels, read once at construction; used to size category tabs and to centre
     * the selected tab.
     */
    private int screenWidth;
    // 顶部 Tab 区域基础高度，用于 Popup 定位。
    private int tabHeight;
    /**
     * Receives flow-item taps; while it is null a tap neither notifies anyone nor closes the
     * panel.
     */
    private PopTabItemClick tabItemClickListener;

    /**
     * 点击 tab 回调到上层列表
     */
    public interface PopTabItemClick {
        /**
         * position is the index reported by the flow layout's item click, not shifted or checked
         * here.
         */
        void onTabItemClick(int position);
    }

    /**
     * 创建专题 Header 公共管理器实例。
     *
     * @param context 当前页面上下文，用于 inflate 布局、读取资源与颜色配置。
     */
    public SpecialMainHeaderManagerV3(Context context) {
        // The context must stay valid for the manager's lifetime, because colour parsing and
        // inflation use it after construction.
        this.context = context;
        this.inflater = ViewUtil.chooseInflater(context);
        this.screenWidth = DeviceUtils.getDisplayWidth(context);
        // This height is the upward offset showPopup applies to the drop-down, so the panel covers
        // the tab row it was opened from.
        this.tabHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_48);
        tabList = new ArrayList<>();

    }

    /**
     * 设置外部 Tab 点击回调。
     *
     * @param itemClickListener 展开面板中的标签被点击后的回调，参数为点击位置。
     */
    public void setTabItemClickListener(PopTabItemClick itemClickListener) {
        this.tabItemClickListener = itemClickListener;
    }


    /**
     * 初始化展开面板（PopupWindow）。
     */
    private void initPopup() {
        // Inflated with a null parent, so the root's layout params are not applied; the
        // PopupWindow supplies match-parent width and wrap-content height instead.
        View popUpLayout = inflater.inflate(R.layout.special_tab_tags_pop_new, null);
        // The window is built only once. Later calls keep the existing window, give it the new
        // layout and reapply its animation, touch settings and listeners.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popUpLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // Dismissing first means a panel that is showing when setTabData rebuilds it closes
            // instead of displaying stale views.
            popupWindow.dismiss();
            popupWindow.setContentView(popUpLayout);
        }
        // Reapplied on every call so a window reused with new content keeps the same enter and
        // exit animation.
        popupWindow.setAnimationStyle(R.style.TabPopAnimTranslate);

        // flowLayout is public and replaced here; fillFlowLayout and selectFlowItem act on
        // whichever layout was inflated last.
        flowLayout = (EcoFlowLayout) popUpLayout.findViewById(R.id.fl_tabs);
        RelativeLayout rootLayout = (RelativeLayout) popUpLayout.findViewById(R.id.layout_special_tabs_style_root);
        rootLayout.getBackground().setAlpha(215);
        flowLayout.setShowMore(false);
        flowLayout.setPaddingHorizontal(DensityUtil.dpToPx(30));
        flowLayout.setPaddingVertical(DensityUtil.dpToPx(16));
        topArrowLayout = (RelativeLayout) popUpLayout.findViewById(R.id.pop_top_arrow_layout);
        expandDownArrowLayout = (LinearLayout) popUpLayout.findViewById(R.id.pop_expand_tab_down_arrow);
        arrowImage = (ImageView) popUpLayout.findViewById(R.id.pop_arrow_img);
        View viewExpandBg = popUpLayout.findViewById(R.id.view_bg_expanding);

        viewExpandBg.getBackground().setAlpha(215);

        popupWindow.setTouchable(true);
        // Outside-touchable together with a non-null background lets a touch outside the window
        // dismiss it; the transparent ColorDrawable keeps that background invisible.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The arrow strip and the dimmed backdrop both close the panel, while taps on flow items
        // are handled by fillFlowLayout.
        expandDownArrowLayout.setOnClickListener(popupDismissListener);
        viewExpandBg.setOnClickListener(popupDismissListener);
    }

    private View.OnClickListener popupDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only attached by initPopup after popupWindow has been created, so popupWindow is
            // non-null whenever this runs.
            popupWindow.dismiss();
        }
    };

    // 分类 Tab 的点击不做处理
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };


    /**
     * Sets TabLayout's private start and end tab padding through reflection, so it depends on the
     * support library's field names.
     */
    private void resetTabPadding(TabLayout mTabLayout) {
        if (mTabLayout == null || context == null) {
            return;
        }
        // With one row or none the padding is dpToPx(-1), a negative value; with more than one row
        // it is 8dp, for example 24px at density 3.
        int padding = DeviceUtils.dpToPx(context, -1);
        if (rowCount > 1) {
            padding = DeviceUtils.dpToPx(context, 8);
        }

        try {
            // getDeclaredField looks only at the runtime class, so a TabLayout subclass throws
            // NoSuchFieldException here; the catch below logs it and leaves the padding unchanged.
            Field paddingStartField = mTabLayout.getClass().getDeclaredField("mTabPaddingStart");
            Field paddingEndField = mTabLayout.getClass().getDeclaredField("mTabPaddingEnd");
            if (paddingStartField != null) {
                paddingStartField.setAccessible(true);
                paddingStartField.setInt(mTabLayout, padding);
            }
            if (paddingEndField != null) {
                paddingEndField.setAccessible(true);
                paddingEndField.setInt(mTabLayout, padding);
            }
            LogUtils.i(TAG, "resetTabLayoutTabPadding, tab padding values: " + padding);
        } catch (Exception e) {
            LogUtils.i(TAG, "resetTabLayoutTabPadding, set tab padding exception");
            LogUtils.logException("Exception", e);
        }
    }

    private void centerTabInScroll(View tab, HorizontalScrollView scroll) {
        if (tab == null || scroll == null) {
            return;
        }
        int currentScrollX = scroll.getScrollX();
        // Scroll offset that puts the tab's centre at the screen's centre, e.g. left 600, width
        // 200 on a 1080px screen gives 600 + 100 - 540 = 160. HorizontalScrollView clamps scrollTo
        // to its scroll range, so negative results for early tabs end at 0.
        int targetScrollX = tab.getLeft() + tab.getWidth() / 2 - screenWidth / 2;
        if (currentScrollX != targetScrollX) {
            scroll.scrollTo(targetScrollX, 0);
        }
    }

    private void updateLocationIcon(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (StringUtils.isEmpty(locationIcon)) {
            imageView.setBackgroundResource(R.drawable.special_tabs_location_img);
        } else {
            SpannableUtil.loadImageIntoView(context, imageView, locationIcon);
        }
    }

    private void applyTextColor(TextView tabName, boolean isSelected) {
        if (tabName == null || context == null) {
            return;
        }
        // Selected text uses selectedTextColor, unselected uses textColor, each parsed with its
        // resource colour as the second argument; an empty string skips parsing and applies the
        // skin colour instead.
        if (isSelected) {
            if (!StringUtils.isEmpty(selectedTextColor)) {
                tabName.setTextColor(ColorUtils.parseColor(selectedTextColor,
                        context.getResources().getColor(R.color.red_b)));
            } else {
                ViewUtil.setSkinTextColor(context, tabName, R.color.red_b);
            }
        } else {
            if (!StringUtils.isEmpty(textColor)) {
                tabName.setTextColor(ColorUtils.parseColor(textColor,
                        context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tabName, R.color.black_at);
            }
        }
    }

    private void applyLocationDrawable(TextView textView, boolean showLocationDrawable) {
        if (textView == null) {
            return;
        }
        // With an empty locationIcon the bundled drawable is placed to the left of the text;
        // otherwise the icon address is handed to SpannableUtil to load into the text view.
        if (showLocationDrawable) {
            if (StringUtils.isEmpty(locationIcon)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.special_tabs_location_img, 0, 0, 0);
            } else {
                SpannableUtil.loadImageIntoView(context, textView, locationIcon);
            }
        } else {
            // Passing zero for all four ids removes any compound drawable, which is how a
            // deselected tab loses its location icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 展示展开面板。
     *
     * @param view 展开按钮锚点 View。
     */
    private void showPopup(final View view) {
        if (view == null) {
            return;
        }

        // On API 24 the panel is placed at the anchor's own screen coordinates; every other level
        // uses a drop-down lifted by tabHeight above the anchor's bottom edge.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The anchor view is passed only for its window token; x and y are absolute screen
            // coordinates because the gravity is NO_GRAVITY.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        } else {
            popupWindow.showAsDropDown(view, 0, -tabHeight);
        }
    }


    /**
     * 更新展开面板的背景与箭头颜色。
     */
    private void updateArrowStyle() {
        if (StringUtils.isEmpty(bgColor)) {
            ViewUtil.setSkinBackgroundId(topArrowLayout, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(expandDownArrowLayout, R.drawable.apk_all_white);
        } else {
            topArrowLayout.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            expandDownArrowLayout.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
        }

        // 展开Tab下拉箭头
        if (!StringUtils.isEmpty(textColor)) {
            arrowImage.setColorFilter(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
        } else {
            arrowImage.setColorFilter(context.getResources().getColor(R.color.black_at));
        }
    }

    /**
     * 配置悬浮 Tab 区域的样式与尺寸。
     *
     * @param mStTopLayout 悬浮 Tab 外层容器。
     * @param mTabLayout 真正承载悬浮 Tab 项的 TabLayout。
     * @param mExpandTabDownArrowLayout 悬浮区展开按钮容器。
     */
    private void setupStickyTabLayout(LinearLayout mStTopLayout, TabLayout mTabLayout, LinearLayout mExpandTabDownArrowLayout) {
        if (mTabLayout == null || context == null || mStTopLayout == null || mExpandTabDownArrowLayout == null) {
            return;
        }

        ImageView imageDownArrow = (ImageView) mExpandTabDownArrowLayout.findViewById(R.id.ic_arrow_down);
        // One row or none gives fixed tabs that share the width with no container padding; more
        // rows give scrollable tabs and right padding from padding_right_sticky_top, which leaves
        // space beside the expand button.
        if (rowCount <= 1) {
            mStTopLayout.setPadding(0, 0, 0, 0);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            int padding_right = (int) context.getResources().getDimension(R.dimen.padding_right_sticky_top);
            mStTopLayout.setPadding(0, 0, padding_right, 0);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Must follow the mode change, because resetTabPadding also reads rowCount, so the padding
        // and the mode stay consistent.
        resetTabPadding(mTabLayout);

        // An empty bgColor keeps the skin white drawable on all three views; otherwise all three
        // get the same parsed colour, so the sticky bar looks like one strip.
        if (StringUtils.isEmpty(bgColor)) {
            ViewUtil.setSkinBackgroundId(mExpandTabDownArrowLayout, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(mStTopLayout, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(mTabLayout, R.drawable.apk_all_white);
        } else {
            mStTopLayout.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            mExpandTabDownArrowLayout.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            mTabLayout.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
        }
        if (imageDownArrow != null) {
            if (!StringUtils.isEmpty(textColor)) {
                imageDownArrow.setColorFilter(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                imageDownArrow.setColorFilter(context.getResources().getColor(R.color.black_at));
            }
        }
    }

    /**
     * PopupWindow TabBar data
     *
     * @param labels
     */
    private void loadFlowTabs(List<SpecialCommonModelV3.TabTagModel> labels, int showTabCount, int selectedTabIndex) {
        // Thin wrapper that keeps the popup-fill step separate from setTabData; any null or empty
        // check happens in fillFlowLayout.
        fillFlowLayout(labels, showTabCount, selectedTabIndex);
    }

    /**
     * 构建分类 Tab 视图并绑定到容器中，默认选中第一个标签。
     *
     * @param top 分类 TabBar 根视图。
     * @param container 实际承载分类标签的容器。
     * @param tabs 需要渲染的分类标签列表。
     * @param selectedIndex 选中的标签索引（当前未使用）。
     */
    public void bindCategoryTabs(@NonNull View top, @NonNull ViewGroup container, List<String> tabs, int selectedIndex) {
        // A null or empty list leaves the container and the expand button exactly as they were.
        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        // The scroll view, the expand area and the arrow image are looked up in top and used
        // without null checks, so that layout must contain all three ids.
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) top.findViewById(R.id.horizontal_scrollview);
        View layoutExpandTabdownArrow = top.findViewById(R.id.layout_expand_tab_down_arrow);
        ImageView imageDownArrow = (ImageView) top.findViewById(R.id.image_down_arrow);
        int tabWidth;
        // More than four tabs shows the expand button, reserves 38dp on the scroll view's right
        // and lays tabs out by content width with 13dp side margins. Four or fewer share the
        // screen equally, e.g. 3 tabs on a 1080px screen are 360px wide each.
        if (tabs.size() > MAX_VISIBLE_TABS) {
            tabWidth = (int) (screenWidth / 4.5);
            layoutExpandTabdownArrow.setVisibility(View.VISIBLE);
            horizontalScrollView.setPadding(0, 0, DeviceUtils.dpToPx(context, 38), 0);
            if (!StringUtils.isEmpty(textColor)) {
                imageDownArrow.setColorFilter(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                imageDownArrow.setColorFilter(context.getResources().getColor(R.color.black_at));
            }
        } else {
            tabWidth = screenWidth / tabs.size();
            layoutExpandTabdownArrow.setVisibility(View.GONE);
            horizontalScrollView.setPadding(0, 0, 0, 0);
        }
        if (StringUtils.isEmpty(bgColor)) {
            ViewUtil.setSkinBackgroundId(container, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(layoutExpandTabdownArrow, R.drawable.apk_all_white);
        } else {
            container.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            layoutExpandTabdownArrow.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
        }
        // Any previous tab row is removed before the new row is added, so repeated calls do not
        // stack rows.
        container.removeAllViews();
        LinearLayout tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // This local height, from special_sticky_top_tab_height, is separate from the tabHeight
        // field used to place the popup.
        int tabHeight = (int) context.getResources().getDimension(R.dimen.special_sticky_top_tab_height);
        container.addView(tabContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
        int index = 0;
        for (String tabName : tabs) {
            View tabItem = inflater.inflate(R.layout.tv_special_tab_category_tag, null);
            TextView textView = (TextView) tabItem.findViewById(R.id.tv_special_tab_tag);
            ImageView specialTabsImg = (ImageView) tabItem.findViewById(R.id.special_tabs_img);
            if (!StringUtils.isEmpty(textColor)) {
                textView.setTextColor(ColorUtils.parseColor(textColor,
                        context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, textView, R.color.black_at);
            }
            textView.setText(tabName);

            // Every category tab gets the shared listener; selection changes come from
            // selectCategoryTab instead.
            textView.setOnClickListener(tabClickListener);

            LinearLayout.LayoutParams layoutParams;
            if (tabs.size() > MAX_VISIBLE_TABS) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int margin = DeviceUtils.dpToPx(context, 13);
                layoutParams.setMargins(margin, 0, margin, 0);
            } else {
                layoutParams = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tabContainer.addView(tabItem, layoutParams);
            // Only the first tab is styled as selected here, and the other tabs keep the plain
            // text colour set above.
            if (index == 0) {
                textView.setSelected(true);
                applyLocationDrawable(textView, true);
                applyTextColor(textView, true);
            }
            index++;
        }
    }

    /**
     * 创建悬浮 Tab 项。
     *
     * @param mStTopLayout 悬浮 Tab 外层容器。
     * @param mTabLayout 悬浮 TabLayout 本体。
     * @param mExpandTabDownArrowLayout 悬浮区展开按钮容器。
     * @param tabs 需要渲染的 Tab 标题列表。
     */
    public void createStickyTopTabs(LinearLayout mStTopLayout, TabLayout mTabLayout, LinearLayout mExpandTabDownArrowLayout, List<String> tabs) {
        // An empty tab list leaves any existing sticky tabs in place, because removeAllTabs is
        // only reached for a non-empty list.
        if (mTabLayout == null || tabs == null || tabs.size() <= 0) {
            return;
        }

        mTabLayout.removeAllTabs();
        // Runs before the tabs are added; it returns early if any of the three views is null, yet
        // tabs are still created from mTabLayout alone.
        setupStickyTabLayout(mStTopLayout, mTabLayout, mExpandTabDownArrowLayout);

        LogUtils.i(TAG, "createStickyTopTabViews");
        int i = 0;
        for (String tabItem : tabs) {
            // A null title becomes an empty label so setText and the custom view still get a
            // value.
            if (tabItem == null) {
                tabItem = "";
            }
            TabLayout.Tab tab = mTabLayout.newTab();
            View tabStickyTopItem = inflater.inflate(R.layout.special_tab_category_sticky_top_tab, null);
            TextView tv_sticky_top_tab_tag = (TextView) tabStickyTopItem.findViewById(R.id.tv_sticky_top_tab_tag);
            tv_sticky_top_tab_tag.setText(tabItem);
            if (!StringUtils.isEmpty(textColor)) {
                tv_sticky_top_tab_tag.setTextColor(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tv_sticky_top_tab_tag, R.color.black_at);
            }
            tab.setCustomView(tabStickyTopItem);
            // Passing false adds the tab without selecting it, so no tab is selected until the
            // caller selects one, for example with selectFirstStickyTab.
            mTabLayout.addTab(tab, false);
            i++;
        }
        LogUtils.i(TAG, "createStickyTopTabViews done");
    }


    /**
     * 用分类标签数据填充 PopupWindow 中的流式布局。
     *
     * @param labels 分类标签数据集合。
     * @param showTabCount 传给流式标签适配器的展示数量。
     * @param selectedTabIndex 当前需要选中的标签索引。
     */
    public void fillFlowLayout(List<SpecialCommonModelV3.TabTagModel> labels, int showTabCount, int selectedTabIndex) {
        // Leaves the previous adapter in place when the data is empty or the popup has not yet
        // been built by initPopup.
        if (labels == null || labels.size() <= 0) return;
        if (flowLayout == null) return;
        // set adapter
        flowLayout.setFlowAdapter(new SpecialTypeTabFlowAdapter(labels, context, showTabCount, specialId, fragment));
        flowLayout.setCurrItem(selectedTabIndex);
        flowLayout.setOnItemClickedListener(new EcoFlowLayout.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // The panel closes only after a listener is notified; with no listener it stays
                // open.
                if (tabItemClickListener != null) {
                    tabItemClickListener.onTabItemClick(position);
                    dismissPopup();
                }
            }
        });
    }

    /**
     * 关闭展开面板。
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    // 选中悬浮Tab
    public void selectStickyTab(TabLayout mTabLayout, int index) {
        if (mTabLayout == null) {
            return;
        }
        // Every tab is repainted: the one at index gets the location icon and selected colour, the
        // rest lose both. An index outside the tab range leaves all tabs unselected.
        if (mTabLayout.getTabCount() > 0) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null && tab.getCustomView() != null) {
                    View tabView = tab.getCustomView();
                    // A custom view without this TextView yields null, which both apply methods
                    // ignore.
                    TextView textView = (TextView) tabView.findViewById(R.id.tv_sticky_top_tab_tag);
                    if (i == index) {
                        applyLocationDrawable(textView, true);
                        applyTextColor(textView, true);
                    } else {
                        applyLocationDrawable(textView, false);
                        applyTextColor(textView, false);
                    }
                }
            }
        }
    }

    /**
     * 选中悬浮 Tab 的第一个标签。
     *
     * @param mTabLayout 悬浮 TabLayout 本体。
     */
    public void selectFirstStickyTab(TabLayout mTabLayout) {
        if (mTabLayout == null) {
            return;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        if (tab != null) {
            // select() runs the TabLayout's own selection listeners before the custom views are
            // repainted below.
            tab.select();
        }
        selectStickyTab(mTabLayout, 0);
    }

    /**
     * 设置当前专题 id。
     *
     * @param specialId 当前专题 id。
     */
    public void setSpecialId(long specialId) {
        this.specialId = specialId;
    }

    /**
     * 设置当前页面所在的 Fragment。
     *
     * @param fragment 当前页面所在的 BaseFragment，传给流式标签适配器。
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示或隐藏展开面板。
     *
     * @param view 展开按钮锚点 View。
     *
     * 若面板未显示则执行展开，若已显示则执行收起。
     */
    public void togglePopup(View view) {
        if (popupWindow == null) {
            // The panel is built lazily on the first toggle when setTabData did not create it.
            initPopup();
        }
        // The same call opens a hidden panel and closes an open one; outside touches and the arrow
        // close it without going through here.
        if (!popupWindow.isShowing()) {
            showPopup(view);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 更新展开面板中 Flow Tab 的视觉选中态。
     *
     * @param tabFlowItem 承载多行分类标签的根容器。
     * @param selectedIndex 当前需要高亮的标签索引。
     */
    public void updateFlowSelection(LinearLayout tabFlowItem, int selectedIndex) {
        if (tabFlowItem == null || tabFlowItem.getChildCount() <= 0) {
            return;
        }
        // Maps a flat index to a grid cell, e.g. index 6 falls in row 6 / 4 = 1, column 6 % 4 = 2.
        int rowNumber = selectedIndex / COLUMNS_PER_ROW;
        int tabPosition = selectedIndex % COLUMNS_PER_ROW;

        // Ceiling division from tabCount: 10 tabs give (10 + 3) / 4 = 3 rows, and tabCount 0 gives
        // 0 rows, so nothing is changed.
        int rowCount = (tabCount + COLUMNS_PER_ROW - 1) / COLUMNS_PER_ROW;
        int itemCount = tabCount;
        int remainder = itemCount % COLUMNS_PER_ROW;
        boolean hasPartialRow = itemCount % COLUMNS_PER_ROW != 0;
        if (rowCount < 0) {
            return;
        }
        for (int i = 0; i < rowCount; i++) {
            if (tabFlowItem.getChildAt(i) instanceof ViewGroup) {
                ViewGroup linearLayout = (ViewGroup) tabFlowItem.getChildAt(i);
                int maxColumns;
                // Only the last row can be short: with 10 tabs the remainder is 2, so row 2 is
                // walked for just 2 columns and empty slots are never read.
                if (hasPartialRow && i == rowCount - 1) {
                    maxColumns = remainder;
                } else {
                    maxColumns = COLUMNS_PER_ROW;
                }
                for (int j = 0; j < maxColumns; j++) {
                    View tabItemView = linearLayout.getChildAt(j);
                    // Each walked cell must be a view, since findViewById is called on it
                    // directly; a null TextView or ImageView only skips that part of the styling.
                    TextView textView = (TextView) tabItemView.findViewById(R.id.tv_special_tab_tag);
                    ImageView specialTabsImg = (ImageView) tabItemView.findViewById(R.id.special_tabs_img);
                    // Exactly one cell is highlighted and shows its icon, and all other walked
                    // cells are cleared, so the previous selection never needs to be tracked.
                    if (i == rowNumber && j == tabPosition) {
                        if (textView != null) {
                            textView.setSelected(true);
                            applyTextColor(textView, true);
                        }
                        if (specialTabsImg != null) {
                            specialTabsImg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (textView != null) {
                            textView.setSelected(false);
                            applyTextColor(textView, false);
                        }
                        if (specialTabsImg != null) {
                            specialTabsImg.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 选中分类 Tab 中的指定标签。
     *
     * @param scrollView 分类 TabBar 外层的水平滚动容器。
     * @param container 承载分类标签的布局容器。
     * @param selectedIndex 需要高亮的标签索引。
     */
    public void selectCategoryTab(HorizontalScrollView scrollView, ViewGroup container, int selectedIndex) {
        if (container == null) {
            return;
        }
        // 只检查前两个子 View
        for (int i = 0; i < 2; i++) {
            // instanceof is false for a missing child, so a container holding one row, as built by
            // bindCategoryTabs, is processed only at index 0.
            if (container.getChildAt(i) instanceof ViewGroup) {
                ViewGroup tabLayout = (ViewGroup) container.getChildAt(i);
                // Loops to tabCount from setTabData, so the row must hold at least that many tab
                // views, because each child is dereferenced without a check.
                for (int j = 0; j < tabCount; j++) {
                    View tabItem = tabLayout.getChildAt(j);
                    TextView tvTab = (TextView) tabItem.findViewById(R.id.tv_special_tab_tag);
                    ImageView ivLocation = (ImageView) tabItem.findViewById(R.id.special_tabs_img);
                    if (j == selectedIndex) {
                        if (tvTab != null) {
                            tvTab.setSelected(true);
                            applyTextColor(tvTab, true);
                            applyLocationDrawable(tvTab, true);
                            // Only the selected tab scrolls, centring it in the scroll view; a
                            // null scrollView makes centerTabInScroll return at once.
                            centerTabInScroll(tabItem, scrollView);
                        }
                    } else {
                        if (tvTab != null) {
                            tvTab.setSelected(false);
                            applyLocationDrawable(tvTab, false);
                            applyTextColor(tvTab, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置分类 Tab 数据。
     *
     * @param tabNameList 分类 Tab 数据列表。
     * @param showTabCount 传给流式标签适配器的展示数量。
     * @param showExpandLayout 是否创建展开面板并填充标签。
     * @param selectedIndex 默认选中的标签索引。
     */
    public void setTabData(List<SpecialCommonModelV3.TabTagModel> tabNameList, int showTabCount, boolean showExpandLayout, int selectedIndex) {
        // A null or empty list keeps the previous tabList and tabCount, so later selection calls
        // still use the earlier count.
        if (tabNameList == null || tabNameList.size() <= 0) return;
        tabList = tabNameList;
        tabCount = tabList.size();
        if (showExpandLayout) {
            // initPopup dismisses and refills an existing window or creates one, then the flow
            // layout it inflates is filled with these tags.
            initPopup();
            loadFlowTabs(tabNameList, showTabCount, selectedIndex);
        }
    }

    /**
     * 选中 PopupWindow 中 Flow 布局的某一项。
     *
     * @param selectedIndex 需要选中的标签索引。
     */
    public void selectFlowItem(int selectedIndex) {
        if (flowLayout != null) {
            // Does nothing until a popup has been built, because flowLayout is assigned only in
            // initPopup.
            flowLayout.setCurrItem(selectedIndex);
        }
    }

}
