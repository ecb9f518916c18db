// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): one button of the input bar's "more" panel
// (photo, file, ...): its icon (a drawable id, or a URL when the id is 0), its title (a string id,
// or the text when the id is 0), the title colour, and what a tap does.
package com.qiyukf.unicorn.api.customization.action;

import android.graphics.Color;

public abstract class BaseAction {
    private final int iconResId;
    private final String imageUrl;
    private final int titleId;
    private final String title;
    private int actionFontColor = Color.DKGRAY;

    protected BaseAction(int iconResId, int titleId) {
        this(iconResId, null, titleId, null);
    }

    protected BaseAction(String imageUrl, String title) {
        this(0, imageUrl, 0, title);
    }

    private BaseAction(int iconResId, String imageUrl, int titleId, String title) {
        this.iconResId = iconResId;
        this.imageUrl = imageUrl;
        this.titleId = titleId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public int getActionFontColor() {
        return actionFontColor;
    }

    public void setActionFontColor(int actionFontColor) {
        this.actionFontColor = actionFontColor;
    }

    public abstract void onClick();
}
