/*
 * Describes one tab: fixed settings copied from a Builder, and mutable state that EcoTabLayout
 * writes as the user interacts (index, view, selected, reselectable). The Builder requires a type
 * and defaults clickable and toggleable to true. PciParams carries the icon resources the layout
 * switches between.
 */
package com.oblatia.ecobase.widget.tablayout;

public class EcoTabViewItem {
    /**
     * EcoTabLayout gives special handling only to TYPE_TOGGLE and TYPE_RESELECT; the other values
     * take its default paths.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_TOGGLE = 3;
    public static final int TYPE_RESELECT = 4;


    /**
     * Always overwritten by the constructor from the Builder's type.
     */
    private int type = -1;
    private String text;
    /**
     * Set by the layout to the item's list position on every add.
     */
    private int index;
    private PciParams params;
    /**
     * Read by tabSelect to keep the selected flag and choose the reselect icon mapping.
     */
    private boolean checked;
    private boolean clickable;
    /**
     * Chooses the click path: true means select or reselect, false means onTabClick and a
     * reselectable toggle.
     */
    private boolean toggleable;
    /**
     * Null until the layout builds this item's view.
     */
    private EcoTabLayout.EcoTabView view;
    private boolean reselectable;
    /**
     * Flipped on reselect clicks and cleared by recoverTabReSelect.
     */
    private boolean selected;
    /**
     * 0 means no id; the layout then skips its id mapping.
     */
    private int tabId;

    public int getTabId() {
        return tabId;
    }
    /**
     * selected starts false, index 0 and view null until the layout sets them.
     */
    public EcoTabViewItem(Builder builder) {
        this.type = builder.type;
        this.text = builder.text;
        this.tabId = builder.tabId;
        this.params = builder.params;
        this.checked = builder.checked;
        this.clickable = builder.clickable;
        this.toggleable = builder.toggleable;
        this.reselectable = builder.reselectable;
    }

    public PciParams getParams() {
        return params;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public EcoTabLayout.EcoTabView getView() {
        return view;
    }

    public boolean isToggleable() {
        return toggleable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isReselectable() {
        return reselectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setReselectable(boolean reselectable) {
        this.reselectable = reselectable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setView(EcoTabLayout.EcoTabView view) {
        this.view = view;
    }

    /**
     * type must be given up front; every other setter is optional and returns the builder for
     * chaining.
     */
    public static class Builder {
        private int type;
        private String text;
        private int tabId;
        private PciParams params;
        private boolean checked;
        private boolean clickable = true;
        private boolean toggleable =  true;
        public boolean reselectable = false;

        public Builder(int type) {
            this.type = type;
        }

        public EcoTabViewItem build() {
            return new EcoTabViewItem(this);
        }


        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTabId(int tabId) {
            this.tabId = tabId;
            return this;
        }

        public Builder setToggleable(boolean toggleable) {
            this.toggleable = toggleable;
            return this;
        }

        public Builder setParams(PciParams params) {
            this.params = params;
            return this;
        }

        public Builder setReselectable(boolean reselectable) {
            this.reselectable = reselectable;
            return this;
        }
    }

    /**
     * Resource ids for the tab icon; a null PciParams keeps the icon hidden.
     */
    public static class PciParams {
        /**
         * 标准view样式 iconRes draw
         */
        public int iconRes;

        /**
         * toggle状态 selectedIconRes |unselectedIconRes  draw
         */
        public int selectedIconRes;
        public int unselectedIconRes;
        /**
         * Any nonzero value gives the icon a fixed 1dp left margin in the layout.
         */
        public int marginLeft;


        /**
         * Leaves selectedIconRes at 0, which makes tabSelect skip its selected-icon step.
         */
        public PciParams(int iconRes) {
            this.iconRes = iconRes;
        }

        public PciParams(int iconRes, int selectedIconRes, int unselectedIconRes) {
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.unselectedIconRes = unselectedIconRes;
        }

        public PciParams(int iconRes, int selectedIconRes, int unselectedIconRes, int marginLeft) {
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.unselectedIconRes = unselectedIconRes;
            this.marginLeft = marginLeft;
        }
    }
}
