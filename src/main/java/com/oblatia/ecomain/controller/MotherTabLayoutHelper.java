/*
 * Builds and styles the custom tab views of a TabLayout. setupTabs gives each existing tab a view
 * from a list of channel entries, styles the current tab as selected, then picks fixed or
 * scrollable mode. While titles are set, setTabTitle adds to a width estimate and records whether
 * the latest title is long; updateTabMode reads both, so titles must be set before the mode is
 * chosen. Colours sit in fields that start from a default theme and can be replaced by
 * setThemeColors or setColorScheme. They are read when views are created or restyled.
 */
package com.oblatia.ecomain.controller;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleHomeMotherDo;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.LinkedList;

/**
 * tab处理辅助类
 */
public class MotherTabLayoutHelper {
    private static final String TAG = MotherTabLayoutHelper.class.getSimpleName();

    /**
     * Only compared against 0 in createTabBackground, so STATE_SELECTED gets the selected
     * background colour and any other value the unselected one.
     */
    private static final int STATE_SELECTED = 0;
    private static final int STATE_UNSELECTED = 1;

    private String themeColor = "#f07bb5";

    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    /**
     * Running sum of estimated tab widths. It grows with every createTabView call on this
     * instance, and setupTabs resets it.
     */
    private int totalWidth;

    private int selectedTextColor;
    private int unselectedTextColor;

    // 背景颜色
    private int selectedBackgroundColor;
    private int unselectedBackgroundColor;

    /**
     * Pixel size of the sp_14 dimension, used only for the width estimate in setTabTitle; the
     * rendered size is set separately in updateTabStyle.
     */
    private int textSize;

    /**
     * Whether the most recently set title has more than three characters; each setTabTitle call
     * overwrites it, so after setupTabs it reflects the last tab only.
     */
    private boolean longTitle;

    public MotherTabLayoutHelper(Context context) {
        this.context = context;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
        inflater = ViewUtil.chooseInflater(context);
        screenWidth = DeviceUtils.getScreenWidth(context);
        selectedTextColor = parseColor(themeColor);
        unselectedTextColor = parseColor("#ffffff");
        selectedBackgroundColor = parseColor("#ffffff");
        unselectedBackgroundColor = parseColor(themeColor);
    }

    private int parseColor(String color) {
        return ColorUtils.parseColorOrDefault(context, color, R.color.period_common_red);
    }

    private ShapeDrawable createTabBackground(int state) {
        // Eight values are the x and y radii of the four corners, 40 px each, which gives a pill
        // shape; each call builds a new drawable.
        float[] outerRadii = new float[]{40, 40, 40, 40, 40, 40, 40, 40};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(state == 0 ? selectedBackgroundColor : unselectedBackgroundColor);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    /**
     * 更新TAB MODE
     *
     * @param tabLayout TAB控件
     * @param pos       TAB数量
     */
    private void updateTabMode(TabLayout tabLayout, int pos) {
        if (tabLayout == null) {
            return;
        }
        LogUtils.i(TAG, "宽度 = " + totalWidth + " Screen width = " + screenWidth);
        // Fixed mode needs the estimate to fit the screen and either at most three tabs or a short
        // last title. Example: four tabs totalling 900 px on a 1080 px screen, with a
        // five-character last title, go scrollable because pos is 4 and longTitle is true.
        if (totalWidth <= screenWidth && (pos <= 3 || !longTitle)) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    private void setTabTitle(TextView item, String string){
        if (item == null) {
            return;
        }
        int length;
        // A null or empty title is shown as "推荐" and counted as two characters.
        if (TextUtils.isEmpty(string)) {
            length = 2;
            string = "推荐";
        } else {
            length = string.length();
        }

        longTitle = length > 3;
        // One text size per character plus the dp_value_30 padding; with 42 px text and 90 px
        // padding, a four-character title adds 4 × 42 + 90 = 258.
        totalWidth += length * textSize + context.getResources().getDimensionPixelOffset(com.oblatia.ecomain.R.dimen.dp_value_30);
        item.setText(string);
    }

    public View createTabView(String string) {
        // Inflated with no parent; setupTabs attaches it through setCustomView. New views start in
        // the unselected text colour.
        View root = inflater.inflate(R.layout.custom_mother_tab_item, null, false);
        TextView icon = root.findViewById(R.id.tab_item_tv);
        icon.setTextColor(unselectedTextColor);
        icon.setVisibility(View.VISIBLE);
        setTabTitle(icon, string);
        return root;
    }

    /**
     * Returns silently if the tab, its custom view or its tab_item_tv view is missing. The color
     * argument goes to SkinManager first, and the state's text colour set below is applied after
     * it.
     */
    public void updateTabStyle(TabLayout.Tab tab, int color, boolean isSelected) {
        if (tab == null) {
            return;
        }
        View root = tab.getCustomView();
        if (root == null) {
            return;
        }
        TextView textView = root.findViewById(R.id.tab_item_tv);
        if (textView == null) {
            return;
        }
        SkinManager.getInstance().setTextColor(textView, color);
        if (isSelected) {
            textView.setTextSize(14);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(selectedTextColor);
            textView.setBackground(createTabBackground(STATE_SELECTED));
            updateTabSelection(tab, true);
        } else {
            textView.setTextSize(14);
            textView.setTextColor(unselectedTextColor);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setBackground(createTabBackground(STATE_UNSELECTED));
            updateTabSelection(tab, false);
        }
    }

    /**
     * 设置主题相关颜色(字体选中状态与非选中状态颜色、TAB控件背景颜色)
     *
     * @param tabLayout
     * @param selectedColor
     * @param unselectedColor
     * @param indicatorColor
     */
    public void setThemeColors(TabLayout tabLayout, String selectedColor,
                               String unselectedColor, String indicatorColor) {
        selectedTextColor = parseColor(selectedColor);
        unselectedTextColor = parseColor(unselectedColor);
        tabLayout.setBackgroundColor(parseColor(indicatorColor));
    }

    /**
     * Replaces text and background colours for both states; existing tab views keep their look
     * until updateTabStyle or createTabView runs again.
     */
    public void setColorScheme(TabLayout tabLayout, String selectedTextColor, String unselectedTextColor, String indicatorColor, String selectedColor, String unselectedColor) {
        this.selectedTextColor = parseColor(selectedTextColor);
        this.unselectedTextColor = parseColor(unselectedTextColor);
        this.selectedBackgroundColor = parseColor(selectedColor);
        this.unselectedBackgroundColor = parseColor(unselectedColor);
        tabLayout.setBackgroundColor(parseColor(indicatorColor));
    }

    public void updateTabSelection(TabLayout.Tab tab, boolean selected) {
        View tabView = null;
        if (tab != null) {
            tabView = tab.getCustomView();
        }
        if (tabView == null) {
            return;
        }
    }

    /**
     * 初始化TABLAYOUT中的TAB
     *
     * @param tabLayout
     * @param tabEntities
     * @param currentTab
     */
    public void setupTabs(TabLayout tabLayout, LinkedList<SaleHomeMotherDo> tabEntities, int currentTab) {
        // Tabs must already be added to the TabLayout; entries are matched to tabs by index.
        if (tabLayout == null || tabEntities == null || tabEntities.size() == 0 ) {
            return;
        }

        TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(context);

        // Reset so the estimate covers only the tabs built in this call.
        totalWidth = 0;

        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            SaleHomeMotherDo tabEntity = tabEntities.get(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }

            tab.setCustomView(createTabView(tabEntity.typeDo.channel_name));
            if (!TextUtils.isEmpty(tabEntity.typeDo.picture) && UrlUtil.isImageUrl(tabEntity.typeDo.picture)) {
                tabEntity.isPicture = true;
            }

            // Only the current tab is styled as selected; the others keep the unselected text
            // colour from createTabView and get no background.
            if (i == currentTab) {// 当前选中
                MotherTabLayoutHelper.this.updateTabStyle(tab, selectedTextColor, true);
                tab.select();
            }
        }

        // Runs after the loop so the mode sees the full width total and the tab count.
        updateTabMode(tabLayout, tabCount);
        tabLayoutHelper.setTabMargins(tabLayout, 8);
    }
}
