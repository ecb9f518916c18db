/*
 * Builds and restyles the tag tabs of a venue header in three places: a row of category tabs, a
 * sticky TabLayout, and a popup grid of all tags that exists only when the tags fill more than one
 * row of four. setTabModels has to run first. It stores the non-null tag models, derives tabCount
 * and rowCount, and creates the popup for two or more rows. Each tab builder then tags its
 * TextView with a TabMainTagUIModel that pairs the tab's position with a model. Taps on these
 * TextViews go to one PopTabItemClick listener, and the update and select methods redraw selection
 * with the shared color strings and location icon.
 */
package com.oblatia.ecomain.ui.specialnew.helper;

import android.content.Context;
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
import com.oblatia.ecomain.model.SpecialCommonModel;
import com.oblatia.ecomain.model.TabMainTagUIModel;
import com.oblatia.ecomain.ui.specialnew.SpecialMainFragment;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会场详情的标签tab。折叠起来，默认显示前四个标签。 不折叠时，显示所有的标签rowCount 行,每行4个。
 *
 * @see SpecialMainFragment
 */
public class SpecialMainHeaderManager {
    private static final String TAG = "SpecialMainHeaderManager";
    private Context context;
    private LayoutInflater inflater;

    /**
     * 一行可以放4个tab标签
     */
    private static final int VISIBLE_TAB_COUNT = 4;
    /**
     * Width of each popup grid row and divisor for rowCount. Passed as clickIndex, this same value
     * makes createTabViews attach the popup click listener instead of the inline one.
     */
    private static final int TABS_PER_ROW = 4;

    /**
     * 会场列表的标签
     */
    private List<SpecialCommonModel.TabTagModel> tagModels;
    /**
     * Created by initPopup only when rowCount exceeds one. While it is null, togglePopup does
     * nothing and dismissPopup skips it.
     */
    private PopupWindow popupWindow;
    private RelativeLayout topArrowLayout;
    private LinearLayout downArrowLayout;

    /**
     * Grid container inside the current popup content. Each initPopup call replaces it, and
     * createPopupTabs fills it.
     */
    public LinearLayout tagsContainer;
    private ImageView arrowImage;

    private int screenWidth;
    /**
     * Pixel size of the dp_value_42 dimension. showPopup applies it as an upward shift when it
     * drops the popup below an anchor.
     */
    private int dropDownOffset;// popwindow offset

    /**
     * An empty value means the styling methods fall back to skin or resource defaults. A set color
     * string is parsed with that same default as the fallback.
     */
    private String bgColor = "";
    private String textColor = "";
    private String selectedTextColor = "";
    private String locationIcon = "";

    /**
     * 计算出来的行数，每行{@link #TABS_PER_ROW}个tab
     */
    private int rowCount;
    /**
     * Number of non-null models kept by setTabModels. createTabViews uses it to clamp model
     * lookups, and updateSelectedTab and selectTab use it to bound their loops.
     */
    private int tabCount;

    public SpecialMainHeaderManager(Context context) {
        this.context = context;
        this.inflater = ViewUtil.chooseInflater(context);
        screenWidth = DeviceUtils.getScreenWidth(context);
        dropDownOffset = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_42);
        tagModels = new ArrayList<>();
    }

    /**
     * 只有行数多于1时才会创建弹窗
     */
    private void initPopup() {
        View view = inflater.inflate(R.layout.special_tab_tags_pop, null);
        // Only the first call creates the window; later calls give it the view inflated on that call.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setContentView(view);
        }
        popupWindow.setAnimationStyle(R.style.TabPopAnimTranslate);
        // The view fields are looked up again from the freshly inflated content, so later styling
        // and createPopupTabs act on the views the popup now shows.
        tagsContainer = (LinearLayout) view.findViewById(R.id.layout_expand_tab_tags_container);
        topArrowLayout = (RelativeLayout) view.findViewById(R.id.pop_top_arrow_layout);
        downArrowLayout = (LinearLayout) view.findViewById(R.id.pop_expand_tab_down_arrow);
        arrowImage = (ImageView) view.findViewById(R.id.pop_arrow_img);
        View viewBgExpanding = view.findViewById(R.id.view_bg_expanding);
        // Alpha 215 out of 255 leaves the backdrop behind the grid about 84% opaque.
        viewBgExpanding.getBackground().setAlpha(215);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Has to come after the lookups above, because applyPopupColors reads topArrowLayout,
        // downArrowLayout and arrowImage.
        applyPopupColors();
        // Both the down-arrow strip and the dimmed backdrop close the popup when tapped.
        downArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        viewBgExpanding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Attached to tabs inside the popup. It closes the popup first and then reports the tapped
     * view with action 3; the view carries its TabMainTagUIModel under SpecialMainFragment.KEY.
     */
    private View.OnClickListener popTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            if (tabItemClickListener != null)
                tabItemClickListener.onTabItemClick(v, 3);
        }
    };

    private PopTabItemClick tabItemClickListener;
    /**
     * Attached to inline header tabs. It reports action 1 and leaves the popup untouched; nothing
     * happens until setTabItemClickListener has supplied a listener.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabItemClickListener != null)
                tabItemClickListener.onTabItemClick(v, 1);
        }
    };

    /**
     * 通过反射设置TabLayout中tab的左右内边距
     *
     * @param tab
     */
    private void resetTabPadding(TabLayout tab) {
        Field fieldStart, fieldEnd;
        if (tab == null || context == null) {
            return;
        }
        // A single-row header gets -1dp of side padding and a multi-row header gets 8dp, both
        // converted to pixels before being written.
        int min = DeviceUtils.dpToPx(context, -1.0F);
        if (rowCount > 1) {
            min = DeviceUtils.dpToPx(context, 8.0F);
        }
        try {
            // The private fields are looked up on the runtime class of the passed layout. If they
            // are not declared there, the exception is caught and only logged, and the padding
            // stays as it was.
            fieldStart = tab.getClass().getDeclaredField("mTabPaddingStart");
            fieldEnd = tab.getClass().getDeclaredField("mTabPaddingEnd");
            if (fieldStart != null) {
                fieldStart.setAccessible(true);
                fieldStart.setInt(tab, min);
            }
            if (fieldEnd != null) {
                fieldEnd.setAccessible(true);
                fieldEnd.setInt(tab, min);
            }
            LogUtils.i(TAG, "resetTabLayoutTabPadding, tab padding values: " + min);
        } catch (Exception e) {
            LogUtils.i(TAG, "resetTabLayoutTabPadding, set tab padding exception");
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * 移动到中间位置。
     */
    private void scrollToCenter(View tag, HorizontalScrollView scrollView) {
        if (tag == null || scrollView == null) {
            return;
        }
        int curX = scrollView.getScrollX();
        // The target scroll puts the tag's centre at the screen's centre. For example, left 600
        // and width 200 on a 1080-pixel screen give 700 - 540 = 160.
        int destX = tag.getLeft() + tag.getWidth() / 2 - screenWidth / 2;
        if (curX != destX) {
            scrollView.scrollTo(destX, 0);
        }
    }

    private void setLocationIcon(ImageView tabIcon) {
        if (tabIcon == null) {
            return;
        }
        // With no configured icon, the bundled location drawable becomes the background; otherwise
        // the icon source is loaded into the view.
        if (StringUtils.isNull(locationIcon)) {
            tabIcon.setBackgroundResource(R.drawable.special_tabs_location_img);
        } else {
            SpannableUtil.loadImageIntoView(context, tabIcon, locationIcon);
        }
    }

    /**
     * @param colorT
     * @param selected tab是否被选择
     */
    private void applyTabTextColor(TextView colorT, boolean selected) {
        if (colorT == null || context == null) {
            return;
        }
        // Selected tabs default to red_b and others to black_at. A configured color string is
        // parsed with that default as the fallback, and with no string the skin color for the same
        // resource is applied.
        if (selected) {
            if (!StringUtils.isNull(selectedTextColor)) {
                colorT.setTextColor(
                        ColorUtils.parseColor(selectedTextColor, context.getResources().getColor(R.color.red_b)));
            } else {
                ViewUtil.setSkinTextColor(context, colorT, R.color.red_b);
            }
        } else {
            if (!StringUtils.isNull(textColor)) {
                colorT.setTextColor(
                        ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, colorT, R.color.black_at);
            }
        }
    }

    private void applyTabLocationIcon(TextView tab, boolean selected) {
        if (tab == null) {
            return;
        }
        // Selected tabs show the location icon as a left compound drawable. Deselection clears all
        // four compound drawables, including any loaded icon.
        if (selected) {
            if (StringUtils.isNull(locationIcon)) {
                tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.special_tabs_location_img, 0, 0, 0);
            } else {
                SpannableUtil.loadImageIntoView(context, tab, locationIcon);
            }
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void showPopup(View view) {
        if (view == null) {
            return;
        }
        // On API level 24 only, the popup is shown at the anchor's own screen coordinates. On
        // other levels it drops down from the anchor, raised by dropDownOffset pixels.
        if (Build.VERSION.SDK_INT == 24) { // 兼容7.0
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        } else {
            popupWindow.showAsDropDown(view, 0, -dropDownOffset);
        }
    }

    /**
     * Needs the arrow views set by initPopup. bgColor tints both arrow strips and textColor tints
     * the arrow icon, with white_an and black_at as the defaults.
     */
    private void applyPopupColors() {
        if (!StringUtils.isNull(bgColor)) {
            topArrowLayout.setBackgroundColor(
                    ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            downArrowLayout.setBackgroundColor(
                    ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackgroundId(topArrowLayout, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(downArrowLayout, R.drawable.apk_all_white);
        }
        if (!StringUtils.isNull(textColor)) {
            arrowImage.setColorFilter(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
        } else {
            arrowImage.setColorFilter(context.getResources().getColor(R.color.black_at));
        }
    }

    private void applyStickyTopStyle(LinearLayout topContainer, TabLayout stickyTopTabLayout,
                                     LinearLayout leftContainer) {
        if (stickyTopTabLayout == null || context == null || topContainer == null || leftContainer == null) {
            return;
        }
        ImageView arrow = (ImageView) leftContainer.findViewById(R.id.ic_arrow_down);
        // One row or fewer keeps fixed tabs with no right padding. More rows make the strip
        // scrollable and reserve padding_right_sticky_top on the right.
        if (rowCount <= 1) {
            topContainer.setPadding(0, 0, 0, 0);
            stickyTopTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            topContainer.setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.padding_right_sticky_top),
                    0);
            stickyTopTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Runs after the mode change and before createStickyTopTabs adds any tab, so the padding
        // fields are written while the layout has no tabs.
        resetTabPadding(stickyTopTabLayout);
        // set bg color
        if (!StringUtils.isNull(bgColor)) {
            topContainer.setBackgroundColor(
                    ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            leftContainer.setBackgroundColor(
                    ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            stickyTopTabLayout.setBackgroundColor(
                    ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackgroundId(leftContainer, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(topContainer, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(stickyTopTabLayout, R.drawable.apk_all_white);
        }
        if (arrow != null) {
            if (!StringUtils.isNull(textColor)) {
                arrow.setColorFilter(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                arrow.setColorFilter(context.getResources().getColor(R.color.black_at));
            }
        }
    }

    private void createPopupTabs(List<SpecialCommonModel.TabTagModel> models) {
        List<String> finalNames = new ArrayList<>();
        for (SpecialCommonModel.TabTagModel model : models) {
            if (model != null) {
                // Null models are skipped and empty names become 分类, so every popup tab has a
                // label.
                finalNames.add(TextUtils.isEmpty(model.name) ? "分类" : model.name);
            }
        }
        // Passing TABS_PER_ROW as clickIndex makes createTabViews give these tabs
        // popTabClickListener, so a tap closes the popup and reports action 3.
        createTabViews(tagsContainer, finalNames, TABS_PER_ROW);
    }

    /**
     * 分类标签，tab 页
     *
     * @param topLayout
     * @param stickyLeftLayout
     * @param names
     */
    public void bindCategoryTabs(@NonNull View topLayout, @NonNull ViewGroup stickyLeftLayout, List<String> names,
                                 int index) {
        // A null or empty list leaves both layouts as they were, including any earlier tabs.
        if (names == null || names.size() <= 0) {
            return;
        }
        HorizontalScrollView scrollView = (HorizontalScrollView) topLayout
                .findViewById(R.id.horizontal_scrollview);
        View arrow = topLayout.findViewById(R.id.layout_expand_tab_down_arrow);
        ImageView arrowImg = (ImageView) topLayout.findViewById(R.id.image_down_arrow);
        int arrowWidth = 0;
        int tagWidth = 0;
        // With more than four names the strip scrolls. The down arrow is shown, and the scroll
        // view keeps 38dp on its right for it, tinted by textColor or black_at.
        if (names.size() > VISIBLE_TAB_COUNT) {
            // 默认显示4.5个标签的宽度
            tagWidth = (int) (screenWidth / 4.5);
            arrow.setVisibility(View.VISIBLE);
            arrowWidth = 38;
            scrollView.setPadding(0, 0, DeviceUtils.dpToPx(context, arrowWidth), 0);
            if (!StringUtils.isNull(textColor)) {
                arrowImg.setColorFilter(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                arrowImg.setColorFilter(context.getResources().getColor(R.color.black_at));
            }
        } else {
            // Four or fewer names share the screen width equally; three names on a 1080-pixel
            // screen get 360 pixels each.
            tagWidth = screenWidth / names.size();
            arrow.setVisibility(View.GONE);
            scrollView.setPadding(0, 0, 0, 0);
        }

        if (!StringUtils.isNull(bgColor)) {
            stickyLeftLayout.setBackgroundColor(
                    ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
            arrow.setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackgroundId(stickyLeftLayout, R.drawable.apk_all_white);
            ViewUtil.setSkinBackgroundId(arrow, R.drawable.apk_all_white);
        }
        // Earlier tabs are removed so repeated binds do not pile up. All new tabs then go into a
        // single horizontal row of special_sticky_top_tab_height.
        stickyLeftLayout.removeAllViews();

        LinearLayout columnLayout = new LinearLayout(context);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        int tabHeight = (int) context.getResources().getDimension(R.dimen.special_sticky_top_tab_height);
        stickyLeftLayout.addView(columnLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));

        int currentIndex = 0;
        for (String name : names) {
            View tabView = inflater.inflate(R.layout.tv_special_tab_category_tag, null);
            TextView tabTV = (TextView) tabView.findViewById(R.id.tv_special_tab_tag);
            ImageView tabIcon = (ImageView) tabView.findViewById(R.id.special_tabs_img);

            if (!StringUtils.isNull(textColor)) {
                tabTV.setTextColor(
                        ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tabTV, R.color.black_at);
            }

            tabTV.setText(name);
            // Positions past the last model reuse the last model; six names with four models give
            // model 3 to tabs 4 and 5. setTabModels must already have stored at least one model.
            int tempIndex = currentIndex >= tagModels.size() ? tagModels.size() - 1 : currentIndex;
            tabTV.setTag(SpecialMainFragment.KEY, new TabMainTagUIModel(currentIndex, tagModels.get(tempIndex)));
            tabTV.setOnClickListener(tabClickListener);

            LinearLayout.LayoutParams params;

            // Scrolling tabs wrap their text with 13dp side margins, while fixed tabs take the
            // equal width computed above.
            if (names.size() > VISIBLE_TAB_COUNT) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int margins = DeviceUtils.dpToPx(context, 13.0F);
                params.setMargins(margins, 0, margins, 0);
            } else {
                params = new LinearLayout.LayoutParams(tagWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            columnLayout.addView(tabView, params);

            // Only the first tab starts selected, with the location icon and the selected color.
            if (currentIndex == 0) {
                tabTV.setSelected(true);
                applyTabLocationIcon(tabTV, true);
                applyTabTextColor(tabTV, true);
            }
            currentIndex++;
        }
    }

    /**
     * 创建置顶的 tab
     *
     * @param topContainer
     * @param stickyTopTabLayout
     * @param leftContainer
     * @param names
     */
    public void createStickyTopTabs(LinearLayout topContainer, TabLayout stickyTopTabLayout,
                                    LinearLayout leftContainer, List<String> names) {
        if (stickyTopTabLayout == null || names == null || names.size() <= 0) {
            return;
        }
        // Old tabs are cleared and the container style and padding applied before new tabs are
        // built. The layout is left alone when the name list is null or empty.
        stickyTopTabLayout.removeAllTabs();
        applyStickyTopStyle(topContainer, stickyTopTabLayout, leftContainer);
        LogUtils.i(TAG, "createStickyTopTabViews");
        int index = 0;
        for (String name : names) {
            // A null name becomes an empty label instead of being skipped, so tab positions stay
            // aligned with the list.
            if (name == null) {
                name = "";
            }
            TabLayout.Tab tab = stickyTopTabLayout.newTab();
            View itemView = inflater.inflate(R.layout.special_tab_category_sticky_top_tab, null);
            TextView tabTV = (TextView) itemView.findViewById(R.id.tv_sticky_top_tab_tag);
            tabTV.setText(name);
            if (!StringUtils.isNull(textColor)) {
                tabTV.setTextColor(
                        ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tabTV, R.color.black_at);
            }
            int tempIndex = index >= tagModels.size() ? tagModels.size() - 1 : index;
            // Uses the same clamping to the last stored model as bindCategoryTabs, with the same
            // need for at least one model.
            tabTV.setTag(SpecialMainFragment.KEY, new TabMainTagUIModel(index, tagModels.get(tempIndex)));
            tab.setCustomView(itemView);
            // Tabs are added unselected. selectFirstTab or updateStickyTabSelection applies the
            // selected styling afterwards.
            stickyTopTabLayout.addTab(tab, false);
            index++;
        }
        LogUtils.i(TAG, "createStickyTopTabViews done");
    }

    /**
     * @param tagContainer
     * @param names
     */
    public void createTabViews(@NonNull ViewGroup tagContainer, List<String> names, int clickIndex) {
        if (names == null || names.size() <= 0) {
            return;
        }
        tagContainer.removeAllViews();
        int tagWidth = 0;

        // With more than four names each tag gets a quarter of the screen (1080 / 4 = 270), so
        // every full row of four spans the width. Fewer names share it equally.
        if (names.size() > VISIBLE_TAB_COUNT) {
            tagWidth = screenWidth / VISIBLE_TAB_COUNT;
        } else {
            tagWidth = screenWidth / names.size();
        }
        if (!StringUtils.isNull(bgColor)) {
            tagContainer
                    .setBackgroundColor(ColorUtils.parseColor(bgColor, context.getResources().getColor(R.color.white_an)));
        } else {
            ViewUtil.setSkinBackgroundId(tagContainer, R.drawable.apk_all_white);
        }

        LinearLayout columnLayout = null;
        int index = 0;
        int rowColumn = 0;
        int tabRow = 0;
        for (String name : names) {
            // Every fourth name opens a new horizontal row of special_tab_line_height, so ten
            // names give rows of 4, 4 and 2.
            if (index % TABS_PER_ROW == 0) {
                tabRow++;
                rowColumn = 0;
                columnLayout = new LinearLayout(context);
                columnLayout.setOrientation(LinearLayout.HORIZONTAL);
                int tabLineHeight = (int) context.getResources().getDimension(R.dimen.special_tab_line_height);
                tagContainer.addView(columnLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabLineHeight));
            }
            rowColumn++;
            LogUtils.i(TAG, "createTabViews, row :" + tabRow + ", col :" + rowColumn);
            View view = inflater.inflate(R.layout.tv_special_tab_category_tag, null);
            TextView tabTV = (TextView) view.findViewById(R.id.tv_special_tab_tag);
            ImageView tabIcon = (ImageView) view.findViewById(R.id.special_tabs_img);
            setLocationIcon(tabIcon);
            tabTV.setText(name);
            // Clamps with tabCount, which matches the stored model count once setTabModels has
            // run.
            int tempIndex = index >= tabCount ? tabCount - 1 : index;
            tabTV.setTag(SpecialMainFragment.KEY, new TabMainTagUIModel(index, tagModels.get(tempIndex)));
            // Only the popup grid passes TABS_PER_ROW; any other clickIndex gives the inline
            // listener with action 1.
            if (clickIndex == TABS_PER_ROW) {
                tabTV.setOnClickListener(popTabClickListener);
            } else {
                tabTV.setOnClickListener(tabClickListener);
            }
            if (!StringUtils.isNull(textColor)) {
                tabTV.setTextColor(ColorUtils.parseColor(textColor, context.getResources().getColor(R.color.black_at)));
            } else {
                ViewUtil.setSkinTextColor(context, tabTV, R.color.black_at);
            }
            columnLayout.addView(view, new LinearLayout.LayoutParams(tagWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            // The first name, at row 1 and column 1, starts selected with its location image
            // visible. The other images keep their layout default.
            if (tabRow == 1 && rowColumn == 1) {
                // 默认头一个tab选中
                tabTV.setSelected(true);
                applyTabTextColor(tabTV, true);
                tabIcon.setVisibility(View.VISIBLE);
            }
            index++;
        }
    }

    //================================================================================
    // Public interface
    //================================================================================

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Restyles every custom tab view: tab x gets the selected color and icon, and all others get
     * the plain style. An x outside the range leaves every tab plain.
     */
    public void updateStickyTabSelection(TabLayout stickyTopTabLayout, int x) {
        if (stickyTopTabLayout == null || stickyTopTabLayout.getTabCount() <= 0) {
            return;
        }
        for (int i = 0; i < stickyTopTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = stickyTopTabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                View view = tab.getCustomView();
                TextView tag = (TextView) view.findViewById(R.id.tv_sticky_top_tab_tag);
                if (i == x) {
                    applyTabLocationIcon(tag, true);
                    applyTabTextColor(tag, true);
                } else {
                    applyTabLocationIcon(tag, false);
                    applyTabTextColor(tag, false);
                }
            }
        }
    }

    public void selectFirstTab(TabLayout tab) {
        if (tab == null) {
            return;
        }
        // Selects tab 0 in the layout and then redraws its custom view in the selected style, with
        // the rest plain.
        TabLayout.Tab here = tab.getTabAt(0);
        if (here != null) {
            here.select();
        }
        updateStickyTabSelection(tab, 0);
    }

    public void setTabItemClickListener(PopTabItemClick listener) {
        tabItemClickListener = listener;
    }

    /**
     * Opens the popup below or at view when it is hidden and closes it when shown. It does nothing
     * if setTabModels never found more than one row.
     */
    public void togglePopup(View view) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                showPopup(view);
            } else {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * action is 1 for inline tabs and 3 for popup tabs. view is the tapped TextView, tagged with
     * its TabMainTagUIModel under SpecialMainFragment.KEY.
     */
    public interface PopTabItemClick {
        void onTabItemClick(View view, int action);
    }

    /**
     * 通过index选中指定tab
     *
     * @param tagContainer 标签所在的container
     * @param x            index
     */
    public void updateSelectedTab(LinearLayout tagContainer, int x) {
        if (tagContainer == null || tagContainer.getChildCount() <= 0) {
            return;
        }
        // x maps to a grid cell; x = 6 gives row 1, column 2.
        int row = x / TABS_PER_ROW;
        int column = x % TABS_PER_ROW;
        int curRow;
        int curColumn;
        int rowNum;
        int columnNum;
        int endRowColumn;
        rowNum = rowCount;
        columnNum = tabCount;
        // With ten tabs, endRowColumn is 2 and remains is true, so the third row visits only its
        // two children.
        endRowColumn = columnNum % TABS_PER_ROW;

        boolean remains = (columnNum % TABS_PER_ROW != 0);// 最后一行是否不满
        if (rowNum < 0) {
            return;
        }
        for (curRow = 0; curRow < rowNum; curRow++) {
            // Children that are not ViewGroups are skipped, and the rows visited stop at rowCount.
            if (tagContainer.getChildAt(curRow) instanceof ViewGroup) {
                ViewGroup colLayout = (ViewGroup) tagContainer.getChildAt(curRow);
                int curColumnNum = TABS_PER_ROW;
                if (remains && curRow == rowNum - 1) {
                    // 如果是最后一行才处理
                    curColumnNum = endRowColumn;
                }
                for (curColumn = 0; curColumn < curColumnNum; curColumn++) {
                    View view = colLayout.getChildAt(curColumn);
                    TextView colorT = (TextView) view.findViewById(R.id.tv_special_tab_tag);
                    ImageView tag = (ImageView) view.findViewById(R.id.special_tabs_img);
                    // Only the matching cell is marked selected and shows its location image;
                    // every other visited cell is cleared and its image hidden.
                    if (curRow == row && curColumn == column) {
                        if (colorT != null) {
                            colorT.setSelected(true);
                            applyTabTextColor(colorT, true);
                        }
                        if (tag != null) {
                            tag.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (colorT != null) {
                            colorT.setSelected(false);
                            applyTabTextColor(colorT, false);
                        }
                        if (tag != null) {
                            tag.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    public void selectTab(HorizontalScrollView scrollView, ViewGroup tab, int x) {
        if (tab == null) {
            return;
        }
        // This local value shadows the class constant. Only the first two children of tab are
        // walked as rows, and each row is walked for tabCount children.
        int TABS_PER_ROW = 2;
        for (int i = 0; i < TABS_PER_ROW; i++) {
            if (tab.getChildAt(i) instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) tab.getChildAt(i);
                int rowViewLength = this.tabCount;
                for (int j = 0; j < rowViewLength; j++) {
                    View child = parent.getChildAt(j);
                    TextView colorT = (TextView) child.findViewById(R.id.tv_special_tab_tag);
                    ImageView tagIcon = (ImageView) child.findViewById(R.id.special_tabs_img);
                    // x is compared with the position j inside each row. The match is selected,
                    // gets the location icon and is scrolled to the screen centre.
                    if (j == x) {
                        if (colorT != null) {
                            colorT.setSelected(true);
                            applyTabTextColor(colorT, true);
                            applyTabLocationIcon(colorT, true);
                            scrollToCenter(child, scrollView);
                        }
                    } else {
                        if (colorT != null) {
                            colorT.setSelected(false);
                            applyTabLocationIcon(colorT, false);
                            applyTabTextColor(colorT, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless both arguments are non-null and the list is non-empty; tagData is only
     * checked for null.
     */
    public void setTabModels(SpecialCommonModel tagData, List<SpecialCommonModel.TabTagModel> tagModels) {
        if (tagData != null && tagModels != null && tagModels.size() > 0) {
            // Null tags get no tab view, so they are left out here too and a tab's index matches
            // its model and the popup's rows.
            tagModels = new ArrayList<>(tagModels);
            tagModels.removeAll(Collections.singleton(null));
            this.tagModels = tagModels;
            int tagCount = tagModels.size();
            this.tabCount = tagCount;
            // This is the ceiling of count / 4. Nine models give 2 + 1 = 3 rows, and eight give
            // exactly 2.
            this.rowCount = tagCount / SpecialMainHeaderManager.TABS_PER_ROW
                    + (tagCount % SpecialMainHeaderManager.TABS_PER_ROW == 0 ? 0 : 1);
            // The popup grid is built only for two or more rows. For a single row, any earlier
            // popup stays as it was.
            if (this.rowCount > 1) {
                initPopup();
                createPopupTabs(tagModels);
            }
        }
    }
}
