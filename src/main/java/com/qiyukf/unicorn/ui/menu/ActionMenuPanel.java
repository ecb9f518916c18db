/*
 * Builds the title-bar action menu inside a host ViewGroup. Items appear as icon views in a
 * horizontal strip, and when there are too many, the overflow moves into a drop-down PopupWindow
 * opened by a "more" icon. setMenuList and setRunUIMenuList are the entry points. Each skips
 * relayout when the new list matches the previous one item by item; otherwise it calls init on
 * every item, clears the strip and rebuilds it through genMenuItem. The evaluator and UI
 * customization are read only while views are built, so setting them later affects only the next
 * rebuild. Opening the popup dims the activity window to half alpha, and dismissing it restores
 * full alpha.
 */
package com.qiyukf.unicorn.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.nim.uikit.ImageLoaderKit;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.ui.evaluate.Evaluator;
import com.qiyukf.unicorn.util.ListUtils;
import com.qiyukf.unicorn.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏上的菜单
 */

public class ActionMenuPanel {

    private Context context;

    private ViewGroup actionMenuContainer;

    private UICustomization customization;

    private List<MenuItem> menuItemList;

    private LinearLayout innerContainer;

    private PopupWindow popupWindow;

    private ActionMenuPanel.OnMenuItemClickListener onMenuItemClickListener;

    private MenuItem leftMenuItem;

    private Evaluator evaluator;

    /**
     * 点击事件
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    /**
     * With a null container nothing is initialized, and both list setters return at their null
     * check, so the panel stays inert.
     */
    public ActionMenuPanel(ViewGroup container) {
        if (container != null) {
            actionMenuContainer = container;
            context = actionMenuContainer.getContext();
            initView();
        }
    }

    private void dismissPopupMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 生成一个Item
     */
    private View genMenuItem(final MenuItem menuItem, boolean isFolded) {
        // Folded views go into the popup and show a title plus the dark icon. Strip views show
        // only the icon, and pick the light icon when the title bar uses the dark style.
        int layoutId = isFolded ? R.layout.ysf_service_action_menu_item_folded : R.layout.ysf_service_action_menu_item;
        View menuView = LayoutInflater.from(context).inflate(layoutId, null);
        ImageView icon = (ImageView) menuView.findViewById(R.id.ysf_action_menu_icon);
        if (isFolded) {
            TextView title = (TextView) menuView.findViewById(R.id.ysf_action_menu_title);
            title.setText(menuItem.getTitle());
            if (TextUtils.isEmpty(menuItem.getIconUrl())) {
                icon.setImageResource(menuItem.getDarkIconId());
            }
            setTitleTextColor(title, R.color.ysf_title_bar_text_color_dark_selector);
            title.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            if (TextUtils.isEmpty(menuItem.getIconUrl())) {
                if (isDarkStyle()) {
                    icon.setImageResource(menuItem.getLightIconId()); // 根据主题动态设置图标的主题色
                } else {
                    icon.setImageResource(menuItem.getDarkIconId()); // 根据主题动态设置图标的主题色
                }
            }
        }
        // A non-empty iconUrl overrides the resource icon in both layouts, loaded at the title-bar
        // icon size.
        if (!TextUtils.isEmpty(menuItem.getIconUrl())) {
            int iconSize = (int) context.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
            ImageLoaderKit.displayImage(menuItem.getIconUrl(), icon, iconSize, iconSize);
        }
        ViewUtils.setEnabled(menuView, menuItem.isEnable());
        // Evaluate items start disabled whatever their enable flag says. The evaluator receives
        // the view so it can enable it later; with no evaluator the view stays disabled.
        if (menuItem.getMenuId() == MenuItem.MenuId.EVALUATE) { // 评价按钮的可用状态交由评价器管理
            ViewUtils.setEnabled(menuView, false); // 默认禁用
            if (evaluator != null) {
                evaluator.addEvaluateView(menuView, menuItem.getEvaluatorDoneUrl());
            }
        }
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, so choosing a folded item also hides
                // the drop-down.
                dismissPopupMenu();

                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(menuItem);
                }
            }
        });
        return menuView;
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopupMenu(List<MenuItem> menuItemList, int start) {
        LinearLayout menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        menuContainer.setBackgroundResource(R.drawable.ysf_menu_panel_background);
        // start is the reservedFront count. With 2 (from setMenuList), index 0 already sits on the
        // strip, so the popup begins at index 1. For example, 4 items give a popup of items 1..3
        // with dividers before items 2 and 3. With 1 (from setRunUIMenuList), every item goes into
        // the popup.
        if (start > 1) {
            for (int i = 1; i < menuItemList.size(); i++) { // 按照折叠情况，放置到弹窗里
                MenuItem menuItem = menuItemList.get(i);
                if (i > 1) { // 第一项以后加分割线
                    View divider = LayoutInflater.from(context).inflate(R.layout.ysf_include_divider, menuContainer, false);
                    menuContainer.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(0.5f));
                }
                View menuView = genMenuItem(menuItem, true);
                menuContainer.addView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            for (int i = 0; i < menuItemList.size(); i++) { // 按照折叠情况，放置到弹窗里
                MenuItem menuItem = menuItemList.get(i);
                if (i > 0) { // 第一项以后加分割线
                    View divider = LayoutInflater.from(context).inflate(R.layout.ysf_include_divider, menuContainer, false);
                    menuContainer.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(0.5f));
                }
                View menuView = genMenuItem(menuItem, true);
                menuContainer.addView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // The popup is a fixed 140dp wide, and is recreated on each rebuild, replacing the
        // previous popupWindow.
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ScreenUtils.dp2px(140));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(menuContainer);
        // A fully transparent background drawable lets the panel background set on menuContainer
        // show as the visible frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Undoes the 0.5 window alpha applied when the more icon opens the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Replaces any children of the host with one horizontal strip with 15dp side padding; every
     * item view is later added to this strip.
     */
    private void initView() {
        innerContainer = new LinearLayout(context);
        innerContainer.setOrientation(LinearLayout.HORIZONTAL);
        innerContainer.setGravity(Gravity.CENTER_VERTICAL);
        innerContainer.setPadding(ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(15), 0);
        actionMenuContainer.removeAllViews();
        actionMenuContainer.addView(innerContainer);
    }

    /**
     * A null old list always counts as changed. Items are compared with MenuItem.equals, which
     * checks only id and enabled flag, so a change of title or icon url alone does not trigger a
     * relayout. newList must not be null.
     */
    private boolean isChanged(List<MenuItem> newList) {
        if (menuItemList == null || menuItemList.size() != newList.size()) { // 数量不对
            return true;
        }
        for (int i = 0; i < menuItemList.size(); i++) {
            if (!menuItemList.get(i).equals(newList.get(i))) { // 数据不对
                return true;
            }
        }
        return false;
    }

    private boolean isDarkStyle() {
        // Only titleBarStyle 1 counts as dark; a null customization behaves as the light style and
        // uses dark icons.
        return customization != null && customization.titleBarStyle == 1;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(float alpha) {
        // Dimming applies only when the container's context is an Activity; otherwise nothing
        // changes.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    /**
     * 设置标题栏文字颜色
     */
    private void setTitleTextColor(TextView titleView, int colorId) {
        // A nonzero configured color overrides the selector; 0 is treated as unset.
        if (UnicornImpl.getOptions().titleBarConfig != null && UnicornImpl.getOptions().titleBarConfig.titleBarRightTextColor != 0) {
            titleView.setTextColor(UnicornImpl.getOptions().titleBarConfig.titleBarRightTextColor);
        } else {
            titleView.setTextColor(context.getResources().getColorStateList(colorId));
        }
    }

    /**
     * 显示折叠按钮
     *
     * @param reservedFront 前面预留的Item数
     */
    private void showFoldedMenu(int reservedFront) {
        // 按照预留情况，放置到菜单条上
        if (reservedFront > 1) {
            // Only a reservedFront above 1 places item 0 on the strip, so with 1 the more icon is
            // the only strip view added here.
            View firstItem = genMenuItem(menuItemList.get(0), false);
            innerContainer.addView(firstItem);
        }

        // 按照折叠情况，放置到折叠菜单上
        ImageView moreIcon = new ImageView(context);
        moreIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (isDarkStyle()) {
            moreIcon.setImageResource(R.drawable.ysf_ic_menu_more_light);
        } else {
            moreIcon.setImageResource(R.drawable.ysf_ic_menu_more_dark);
        }
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides opening the popup, each tap sends the listener a new DROP_DOWN item.
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(innerContainer, -ScreenUtils.dp2px(30), ScreenUtils.dp2px(10));
                    setBackgroundAlpha(0.5f);
                }
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(new MenuItem(MenuItem.MenuId.DROP_DOWN));
                }
            }
        });
        // The more icon is sized like other title-bar icons, with a 10dp gap on its left.
        int iconSize = (int) context.getResources().getDimension(R.dimen.ysf_title_bar_icon_size);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
        llp.leftMargin = ScreenUtils.dp2px(10);
        innerContainer.addView(moreIcon, llp);
        initPopupMenu(menuItemList, reservedFront);
    }

    private void showNormalMenu() {
        // Every item goes on the strip, each with a 10dp left margin.
        for (int i = 0; i < menuItemList.size(); i++) {
            View itemView = genMenuItem(menuItemList.get(i), false);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.leftMargin = ScreenUtils.dp2px(10);
            itemView.setLayoutParams(llp); // 添加分隔
            innerContainer.addView(itemView);
        }
    }

    /**
     * 设置评价器
     */
    public void setEvaluator(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    /**
     * 设置菜单列表
     *
     * @param list 菜单列表
     */
    public void setMenuList(List<MenuItem> list) {
        if (actionMenuContainer == null) { // 防止 NPE
            return;
        }
        // A null or empty list hides the container but leaves menuItemList as it was.
        if (ListUtils.isEmpty(list)) {
            actionMenuContainer.setVisibility(View.GONE);
            return;
        }
        // Visibility is restored before the change check, so an unchanged list shown again after
        // hiding still reappears.
        actionMenuContainer.setVisibility(View.VISIBLE);
        if (!isChanged(list)) {
            return; // 数据未变化，不重新布局
        }

        menuItemList = list;
        // The open popup belongs to the old list, so it is closed before the rebuild.
        dismissPopupMenu();
        for (MenuItem menuItem : menuItemList) { // 先遍历一遍数据，设置相关参数
            menuItem.init();
        }

        innerContainer.removeAllViews(); // 重新布局
        // Clearing leftMenuItem makes the next setRunUIMenuList call rebuild even if it passes the
        // same left button.
        leftMenuItem = null;
        // Fewer than 3 items all go on the strip. With 3, item 0 stays on the strip next to the
        // more icon, and items 1 and 2 go in the popup.
        if (menuItemList.size() < 3) {
            showNormalMenu();
        } else {
            showFoldedMenu(2);
        }
    }

    public void setOnMenuItemClickListener(ActionMenuPanel.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * 设置快捷工具栏按钮列表
     *
     * @param leftButton 按钮
     * @param menuList   菜单列表
     */
    public void setRunUIMenuList(MenuItem leftButton, List<MenuItem> menuList) {
        if (actionMenuContainer == null) { // 防止 NPE
            return;
        }
        // The container hides only when there is neither a left button nor any menu items.
        if (ListUtils.isEmpty(menuList) && leftButton == null) {
            actionMenuContainer.setVisibility(View.GONE);
            return;
        }
        actionMenuContainer.setVisibility(View.VISIBLE);
        // The rebuild is skipped only when a left button is given, it equals the previous one, and
        // the list is unchanged; a null left button always causes a rebuild.
        if (leftButton != null && leftButton.equals(leftMenuItem) && !isChanged(menuList == null ? new ArrayList<MenuItem>() : menuList)) {
            return; // 数据未变化，不重新布局
        }

        innerContainer.removeAllViews(); // 重新布局

        int folded;

        // The left button is always the first view on the strip, before any menu items.
        if (leftButton != null) {
            leftMenuItem = leftButton;

            leftMenuItem.init();
            View itemView = genMenuItem(leftMenuItem, false);
            innerContainer.addView(itemView);
        }

        if (!ListUtils.isEmpty(menuList)) {
            menuItemList = menuList;
            for (MenuItem menuItem : menuItemList) { // 先遍历一遍数据，设置相关参数
                menuItem.init();
            }
            // A single item is shown directly. Two or more are all folded (reservedFront 1), so 2
            // items give a strip of left button plus more icon, with items 0 and 1 in the popup.
            if (menuItemList.size() < 2) {
                showNormalMenu();
            } else {
                folded = 1;
                showFoldedMenu(folded);
            }
        } else {
            // An empty list is stored instead of null, so the next isChanged compares against size
            // 0.
            menuItemList = new ArrayList<>();
        }
    }

    public void setUICustomization(UICustomization uiCustomization) {
        this.customization = uiCustomization;
    }
}
