/*
 * Describes one title-bar menu entry: a MenuId, an enabled flag, an optional icon url, a title,
 * custom data and an evaluation url. init fills the dark and light drawable ids from the id. For
 * the human, evaluate and close ids it prefers a nonzero button resource from the title-bar
 * config. Until init runs both ids stay 0. Equality looks only at the id and the enabled flag.
 */
package com.qiyukf.unicorn.ui.menu;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig;

/**
 * 标题栏菜单项
 */
public class MenuItem {

    /**
     * 是否可用
     */
    private boolean enable;

    /**
     *标题栏图标链接
     */
    private String iconUrl;

    private int darkIconId; // 深色风格

    private int lightIconId; // 浅色风格

    private MenuId menuId;

    /**
     * 自定义动作需要传递的数据
     */
    private String menuData;

    /**
     * 菜单项标题
     */
    private String title;

    /**
     * 评价链接
     */
    private String evaluatorDoneUrl;

    public enum MenuId {
        DROP_DOWN, // 弹出项
        SHOP_ENTRANCE, // 进入店铺
        SWITCH_HUMAN, // 人工服务
        EVALUATE, // 评价
        CLOSE, // 关闭会话
        CUSTOM,// 自定义动作
        ACTION_OPEN_LINK
    }

    /**
     * The shorter constructors chain to the five-argument one, passing null for each value not
     * given; the single-argument form makes an enabled item.
     */
    public MenuItem(MenuId menuId) {
        this(menuId, null, true, null);
    }

    public MenuItem(final MenuId menuId, boolean enable) {
        this(menuId, null, enable, null);
    }

    public MenuItem(final MenuId menuId, final String iconUrl, boolean enable, String title) {
        this(menuId, iconUrl, enable, null, title);
    }

    public MenuItem(final MenuId menuId, final String iconUrl, boolean enable, String menuData, String title) {
        this.menuId = menuId;
        this.iconUrl = iconUrl;
        this.enable = enable;
        this.menuData = menuData;
        this.title = title;
    }

    /**
     * Two items with the same id and enabled state are equal even if titles, urls or data differ;
     * ActionMenuPanel relies on this to decide whether to relayout.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof MenuItem)) {
            return false;
        }
        return this.menuId == ((MenuItem) obj).menuId && enable == ((MenuItem) obj).enable;
    }

    public int getDarkIconId() {
        return darkIconId;
    }

    public String getEvaluatorDoneUrl() {
        return evaluatorDoneUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLightIconId() {
        return lightIconId;
    }

    public String getMenuData() {
        return menuData;
    }

    public MenuId getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }

    public void init() {
        // The config may be null, so each branch checks it before reading a resource.
        TitleBarConfig titleBarConfig = UnicornImpl.getOptions().titleBarConfig;
        switch (menuId) {
            case SHOP_ENTRANCE:
                darkIconId = R.drawable.ysf_default_shop_logo_dark1;
                lightIconId = R.drawable.ysf_default_shop_logo_light;
                break;
            case SWITCH_HUMAN:
                // A nonzero configured resource is used for both the dark and the light id, so
                // that button looks the same in either title-bar style.
                if (titleBarConfig != null && titleBarConfig.titleBarRightHumanBtnBack != 0) {
                    darkIconId = titleBarConfig.titleBarRightHumanBtnBack;
                    lightIconId = titleBarConfig.titleBarRightHumanBtnBack;
                } else {
                    darkIconId = R.drawable.ysf_human_service_dark1;
                    lightIconId = R.drawable.ysf_human_service_light;
                }
                break;
            case EVALUATE:
                if (titleBarConfig != null && titleBarConfig.titleBarRightEvaluatorBtnBack != 0) {
                    darkIconId = titleBarConfig.titleBarRightEvaluatorBtnBack;
                    lightIconId = titleBarConfig.titleBarRightEvaluatorBtnBack;
                } else {
                    darkIconId = R.drawable.ysf_evaluation_star_level_list_dark;
                    lightIconId = R.drawable.ysf_evaluation_star_level_list_light;
                }
                break;
            case CLOSE:
                if (titleBarConfig != null && titleBarConfig.titleBarRightQuitBtnBack != 0) {
                    darkIconId = titleBarConfig.titleBarRightQuitBtnBack;
                    lightIconId = titleBarConfig.titleBarRightQuitBtnBack;
                } else {
                    darkIconId = R.drawable.ysf_ic_menu_close_dark_selector;
                    lightIconId = R.drawable.ysf_ic_menu_close_light_selector;
                }
                break;
            // DROP_DOWN, CUSTOM and ACTION_OPEN_LINK leave both ids at 0, since nothing else
            // assigns them, so these items depend on iconUrl for an image.
            default:
                break;
        }
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * ActionMenuPanel passes this url to the evaluator when it builds an evaluate view, so it must
     * be set before the menu list is applied.
     */
    public void setEvaluatorDoneUrl(String evaluatorDoneUrl) {
        this.evaluatorDoneUrl = evaluatorDoneUrl;
    }
}
