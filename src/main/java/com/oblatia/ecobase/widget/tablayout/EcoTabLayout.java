/*
 * A horizontal tab bar that builds one inflated child view per EcoTabViewItem and shows which tab
 * is highlighted through text colour, text size, fake-bold text, an underline and the icon.
 * addItemList creates the child views, and addOnTabSelelectListener then attaches click handlers
 * to whatever children exist at that moment. Each click tells the listener first and then runs the
 * select, toggle or reselect logic. currentIndex holds the highlighted position, and idToPosition
 * resolves tab ids for the ById methods. Setters that change how views are built only affect tabs
 * added after they are called.
 */
package com.oblatia.ecobase.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcoTabLayout extends LinearLayout {

    /**
     * Items in display order; click handlers and the select methods use a child's index as its
     * position in this list.
     */
    private List<EcoTabViewItem> tabItems = new ArrayList<>();
    /**
     * Starts at 0 because addTabView highlights the item with index 0 when it is built.
     */
    private int currentIndex = 0;
    private OnTabSelelectListener tabSelectListener;
    /**
     * Running count of views added, stored as the position for an item's tab id.
     */
    private int addedTabCount;
    /**
     * Only items with a nonzero tab id are entered, so the ById methods only work for those.
     */
    private Map<Integer, Integer> idToPosition = new HashMap<>();
    private int tabStyle;
    /**
     * tabStyle 1 spreads children with equal gaps, 2 centres them, and any other value gives each
     * child an equal weighted share.
     */
    private static final int STYLE_FILL = 0x00000001;
    /**
     * When this equals TEXT_STYLE_BOLD, every title is made fake-bold as its view is built.
     */
    private int textStyle;
    private static final int TEXT_STYLE_BOLD = 0x00000001;
    private static final int TEXT_STYLE_ITALIC = 0x00000002;
    private boolean textSelectBold = false;

    /**
     * Sizes in pixels; 0 means the size from the inflated layout is kept.
     */
    private float tabTextSize;
    private float selectTabTextSize;
    private int defaultTextColor;
    private int selectTextColor;
    private boolean showLine = true;
    private int tabLayoutId;
    private boolean updateBottomLine;

    public EcoTabLayout(Context context) {
        this(context, null);
    }

    public EcoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // Both colours default to black when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EcoTabLayout);
        tabTextSize = a.getDimensionPixelSize(R.styleable.EcoTabLayout_ecoTabTextSize, 0);
        selectTabTextSize = a.getDimensionPixelSize(R.styleable.EcoTabLayout_ecoSelectTabTextSize, 0);
        defaultTextColor = a.getColor(R.styleable.EcoTabLayout_defaultTextColor, Color.BLACK);
        selectTextColor = a.getColor(R.styleable.EcoTabLayout_selectTextColor, Color.BLACK);
        textStyle = a.getInt(R.styleable.EcoTabLayout_ecoTextStyle, 0);
        tabStyle = a.getInt(R.styleable.EcoTabLayout_ecoTabStyle, 0);
        textSelectBold = a.getBoolean(R.styleable.EcoTabLayout_ecoTextSelectBold, false);
        a.recycle();
    }

    private boolean isToggleType(int tabType) {
        return tabType == EcoTabViewItem.TYPE_TOGGLE || tabType == EcoTabViewItem.TYPE_RESELECT;
    }

    /**
     * Builds one tab view, applies its starting look and appends it as the next child.
     */
    private void addTabView(EcoTabViewItem item) {
        EcoTabView view = new EcoTabView(this.getContext(), tabLayoutId);
        // A tab id of 0 means the item has no id, so no view id is set and no mapping is recorded.
        if (item.getTabId() != 0) {
            view.setId(item.getTabId());
            idToPosition.put(item.getTabId(), addedTabCount);
        }
        EcoTabViewItem.PciParams params = item.getParams();
        if (textStyle == TEXT_STYLE_BOLD) {
            view.titleView.getPaint().setFakeBoldText(true);
        }
        view.titleView.setText(item.getText());
        if (tabTextSize > 0) {
            view.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }
        // Only the item with index 0 starts highlighted, matching the initial currentIndex.
        if (item.getIndex() == 0) {
            ViewUtil.setVisible(view.lineView, isShowLine());
            ViewUtil.setSkinTextColor(this.getContext(), view.titleView, selectTextColor);
            if (selectTabTextSize > 0) {
                view.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTabTextSize);
            }
            if (textSelectBold) {
                view.titleView.getPaint().setFakeBoldText(true);
            }
        } else {
            ViewUtil.setVisible(view.lineView, false);
            ViewUtil.setSkinTextColor(this.getContext(), view.titleView, defaultTextColor);
        }
        // Example with a 15dp dimen: "Home" has length 4, which is capped at 3, so the line is
        // 45dp wide; "Me" has length 2, so the line is 30dp.
        if (updateBottomLine) {
            int textLength = item.getText().length();
            if (textLength <= 3) {
                updateIndicatorWidth(view.lineView, textLength);
            } else {
                updateIndicatorWidth(view.lineView, 3);
            }
        }
        if (params != null) {
            view.iconView.setVisibility(View.VISIBLE);
            view.iconView.setImageResource(params.iconRes);
            // A nonzero marginLeft only acts as a switch here, and the margin is always 1dp; the
            // cast requires the icon's parent in the layout to be a RelativeLayout.
            if (params.marginLeft != 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.iconView.getLayoutParams();
                layoutParams.leftMargin = DeviceUtils.dp2px(getContext(), 1.0F);
                view.iconView.setLayoutParams(layoutParams);
            }
        }
        // The view is stored on the item before it is attached, so later state changes can reach
        // it through getView.
        item.setView(view);
        this.addView(view);
        addedTabCount++;
    }

    /**
     * Re-indexes every item, so indices always follow list order even after several appends.
     */
    private void addAllTabViews() {
        for (int i = 0; i < tabItems.size(); i++) {
            EcoTabViewItem item = tabItems.get(i);
            item.setIndex(i);
            // Items from an earlier addItemList call already show their view here.
            if (item.getView() == null || item.getView().getParent() != this) {
                addTabView(item);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (tabItems.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Fill example: width 1000, padding 20 on each side and three visible children 200 wide
        // each leave 400; that gives (400-40)/2 = 180 as the left margin of the second and third
        // children.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int margin = 0;
        final int itemCount = this.getChildCount();
        if (tabStyle == STYLE_FILL) {
            int ignoredViewCount = 0;
            for (int i = 0; i < itemCount; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    ignoredViewCount += 1;
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    totalWidth -= child.getMeasuredWidth();
                }
            }
            // Gaps are counted only between visible children; with one or zero visible children
            // the margin stays 0.
            int gapCount = itemCount - 1 - ignoredViewCount;
            if (gapCount > 0) {
                margin = (totalWidth - getPaddingLeft() - getPaddingRight()) / gapCount;
            }
        }
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (tabStyle == STYLE_FILL) {
                if (child.getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                    // Child 0 never gets a margin, so spacing starts at the second child.
                    if (i != 0) {
                        layoutParams.leftMargin = margin;
                    }
                }
            } else if (tabStyle == 2) {
                // 居中显示
                setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                // Width 0 with weight 1 makes LinearLayout share the width equally among the
                // children.
                LinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }
        }
        // The parent pass measures again using the margins and weights set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only children present at call time get a handler, so tabs must be added before the listener
     * is set.
     */
    private void bindTabClickListeners() {
        final int itemCount = this.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final int position = i;
            View child = this.getChildAt(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the same view within 1000 ms of the last accepted one are ignored,
                    // using a tag stored on the view.
                    if (ViewUtil.isTagThrottled(v, R.id.item_click_tag, 1000L)) {
                        return;
                    }
                    // Protects against views that remain after removeItemList has emptied the
                    // list.
                    if (position >= tabItems.size()) {
                        return;
                    }
                    // The listener is always called before the state changes, so during the
                    // callback currentIndex and the item flags still hold their old values.
                    if (tabItems.get(position).isToggleable()) {
                        if (currentIndex == position) {
                            if (tabSelectListener != null) {
                                tabSelectListener.onTabReselected(tabItems.get(position));
                            }
                            toggleTabReselectAt(position);
                        } else {
                            if (tabSelectListener != null) {
                                tabSelectListener.onTabSelected(tabItems.get(position));
                            }
                            tabSelect(currentIndex, position);
                        }
                    } else {
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabClick(tabItems.get(position));
                        }
                        toggleTabAt(position);
                    }
                }
            });
        }
    }

    /**
     * For toggle or reselect types, flips reselectable and redraws; other types only get the
     * onTabClick callback.
     */
    private void toggleTabAt(int position) {
        EcoTabViewItem item = tabItems.get(position);
        if (isToggleType(item.getType())) {
            item.setReselectable(!item.isReselectable());
            refreshToggleState(item);
        }
    }

    /**
     * For toggle or reselect types, flips selected and swaps the icon; this needs non-null params.
     */
    private void toggleTabReselectAt(int position) {
        EcoTabViewItem item = tabItems.get(position);
        if (isToggleType(item.getType())) {
            item.setSelected(!item.isSelected());
            refreshReselectState(item);
        }
    }

    /**
     * Needs non-null params; the underline is hidden in both states, so a toggled tab never shows
     * it.
     */
    private void refreshToggleState(EcoTabViewItem item) {
        if (item.isReselectable()) {
            item.getView().iconView.setImageResource(item.getParams().selectedIconRes);
            ViewUtil.setSkinTextColor(this.getContext(), item.getView().titleView, selectTextColor);
            ViewUtil.setVisible(item.getView().lineView, false);
        } else {
            item.getView().iconView.setImageResource(item.getParams().unselectedIconRes);
            ViewUtil.setSkinTextColor(this.getContext(), item.getView().titleView, defaultTextColor);
            ViewUtil.setVisible(item.getView().lineView, false);
        }
    }

    /**
     * selected true shows unselectedIconRes, and false shows selectedIconRes.
     */
    private void refreshReselectState(EcoTabViewItem item) {
        if (item.isSelected()) {
            item.getView().iconView.setImageResource(item.getParams().unselectedIconRes);
        } else {
            item.getView().iconView.setImageResource(item.getParams().selectedIconRes);
        }
    }

    /**
     * 添加所有子view
     */
    public void addItemList(List<EcoTabViewItem> list) {
        // Appends; views are built only for items that have no view attached to this layout.
        tabItems.addAll(list);
        if (tabItems.size() != 0) {
            addAllTabViews();
        }

    }

    /**
     * Replaces any earlier listener and rebinds every child's click handler.
     */
    public void addOnTabSelelectListener(OnTabSelelectListener listener) {
        tabSelectListener = listener;
        bindTabClickListeners();
    }

    /**
     * 得到索引位置
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The id must have been registered by addTabView.
     */
    public int getItemPositionById(int id) {
        return idToPosition.get(id);
    }

    /**
     * GONE also removes the child from the fill style's width and gap counts on the next measure.
     */
    public void hideIndexView(int index) {
        tabItems.get(index).getView().setVisibility(GONE);
    }

    /**
     * True when the tab with this id is a toggle or reselect type.
     */
    public boolean isResSelectInvalidate(int id) {
        return isToggleType(tabItems.get(idToPosition.get(id)).getType());
    }

    /**
     * 是否显示下划线
     */
    public boolean isShowLine() {
        return showLine;
    }

    /**
     * 恢复状态
     */
    public void recoverStatus(int position) {
        // Positions outside the list do nothing; resets the toggle look to unselected without
        // touching currentIndex.
        if (tabItems != null && tabItems.size() > position) {
            EcoTabViewItem itemTabView = tabItems.get(position);
            itemTabView.setReselectable(false);
            if (itemTabView.getView() != null) {
                itemTabView.getView().iconView.setImageResource(itemTabView.getParams().unselectedIconRes);
                ViewUtil.setSkinTextColor(this.getContext(), itemTabView.getView().titleView, defaultTextColor);
                ViewUtil.setVisible(itemTabView.getView().lineView, false);
            }
        }
    }

    public void recoverTabReSelect(int position) {
        if (this.tabItems != null && this.tabItems.size() > position) {
            // Clears the flag only; the icon is not redrawn.
            this.tabItems.get(position).setSelected(false);
        }
    }

    public void removeItemList() {
        // Only the item list is cleared; the child views, idToPosition and addedTabCount are kept.
        if (tabItems.size() != 0) {
            tabItems.clear();
        }
    }

    /**
     * Read when the first tab is built and on each tabSelect.
     */
    public void setShowLine(boolean showShadow) {
        this.showLine = showShadow;
    }

    /**
     * Existing views keep their colours until the next state change redraws them.
     */
    public void setSkinColor(int defaultTextColor, int selectTextColor) {
        this.defaultTextColor = defaultTextColor;
        this.selectTextColor = selectTextColor;
    }

    /**
     * Read when views are built; 0 selects the default layout, so call this before addItemList.
     */
    public void setTabLayoutId(int tabLayoutId) {
        this.tabLayoutId = tabLayoutId;
    }

    /**
     * Read on each measure pass.
     */
    public void setTabStyle(int tabStyle) {
        this.tabStyle = tabStyle;
    }

    /**
     * Read when views are built, so call this before addItemList.
     */
    public void setUpdateBottomLine(boolean updateBottomLine) {
        this.updateBottomLine = updateBottomLine;
    }

    public void showIndexView(int index) {
        tabItems.get(index).getView().setVisibility(VISIBLE);
    }

    public void tabReSelectById(int id) {
        toggleTabReselectAt(idToPosition.get(id));
    }

    /**
     * 根据目标索引位置获取高亮显示
     *
     * @param oldPosition 恢复为旧的icon和文本样式
     * @param newPosition 更换为新的icon和文本样式
     */
    public void tabSelect(int oldPosition, int newPosition) {
        // Selecting the current tab again does nothing.
        if (oldPosition == newPosition) {
            return;
        }
        EcoTabViewItem oldItem = tabItems.get(oldPosition);
        EcoTabViewItem newItem = tabItems.get(newPosition);
        EcoTabViewItem.PciParams oldParams = oldItem.getParams();
        EcoTabViewItem.PciParams newParams = newItem.getParams();

        // A reselect-type target only flips its selected flag and icon and returns; the highlight
        // and currentIndex stay on the old tab.
        if (newItem.getType() == EcoTabViewItem.TYPE_RESELECT) {
            newItem.setSelected(!newItem.isSelected());
            refreshReselectState(newItem);
            return;
        }

        // An unchecked toggle-type tab loses its selected flag when it is left.
        if (isToggleType(oldItem.getType()) && !oldItem.isChecked()) {
            oldItem.setSelected(false);
        }
        // The new icon changes only when a selectedIconRes is set; checked items use the reselect
        // icon mapping instead.
        if (newParams != null && newParams.selectedIconRes != 0) {
            if (newItem.isChecked()) {
                refreshReselectState(newItem);
            } else {
                newItem.getView().iconView.setImageResource(newParams.selectedIconRes);
            }
        }
        ViewUtil.setVisible(newItem.getView().lineView, isShowLine());
        ViewUtil.setVisible(oldItem.getView().lineView, false);
        ViewUtil.setSkinTextColor(this.getContext(), newItem.getView().titleView, selectTextColor);
        ViewUtil.setSkinTextColor(this.getContext(), oldItem.getView().titleView, defaultTextColor);
        if (selectTabTextSize > 0) {
            newItem.getView().titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTabTextSize);
        }
        if (tabTextSize > 0) {
            oldItem.getView().titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }
        // The old title always loses fake-bold, even when TEXT_STYLE_BOLD was applied at build
        // time.
        newItem.getView().titleView.getPaint().setFakeBoldText(textSelectBold);
        oldItem.getView().titleView.getPaint().setFakeBoldText(false);
        // The old tab goes back to its plain iconRes when one is set.
        if (oldParams != null && oldParams.iconRes != 0) {
            oldItem.getView().iconView.setImageResource(oldParams.iconRes);
        }
        // Updated last, so the click handler's currentIndex comparison sees the new tab from the
        // next click on.
        currentIndex = newPosition;
    }

    public void tabSelectById(int id) {
        // The id must be registered.
        int position = idToPosition.get(id);
        tabSelect(currentIndex, position);
    }

    /**
     * The width is textLength times dp_value_15; the line view must use RelativeLayout params, and
     * new ones are created when it has none.
     */
    public void updateIndicatorWidth(View view, int textLength) {
        if (view == null) {
            return;
        }
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                    android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = textLength * getResources().getDimensionPixelSize(R.dimen.dp_value_15);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Inflates the chosen layout into itself; the layout must contain tab_text, tab_icon and
     * tab_line.
     */
    class EcoTabView extends LinearLayout {
        TextView titleView;
        ImageView iconView;
        View lineView;

        public EcoTabView(Context context, int layoutId) {

            this(context, null, layoutId);
        }

        private LayoutInflater getInflater(Context context) {
            return ViewUtil.chooseInflater(context);
        }

        /**
         * 自定义view
         */
        public EcoTabView(Context context, AttributeSet attrs, int layoutId) {
            super(context, attrs);
            View root;
            if (layoutId != 0) {
                root = getInflater(context).inflate(layoutId, this);
            } else {
                root = getInflater(context).inflate(R.layout.eco_tab_view, this);
            }
            titleView = (TextView) root.findViewById(R.id.tab_text);
            iconView = (ImageView) root.findViewById(R.id.tab_icon);
            lineView = root.findViewById(R.id.tab_line);
        }

    }


    /**
     * onTabClick handles non-toggleable items; onTabSelected and onTabReselected handle toggleable
     * items that move to a new tab or are clicked again.
     */
    public interface OnTabSelelectListener {
        void onTabClick(EcoTabViewItem result);

        void onTabReselected(EcoTabViewItem result);

        void onTabSelected(EcoTabViewItem result);
    }

}
