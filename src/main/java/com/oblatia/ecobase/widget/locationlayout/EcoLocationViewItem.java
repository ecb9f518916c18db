/*
 * Data for one tab of EcoLocationLayout: the builder supplies only the title, and the layout later
 * fills in the row view and list position.
 */
package com.oblatia.ecobase.widget.locationlayout;

/**
 * 自定义list item
 *
 * Use the {@link Builder} to create an EcoLocationViewItem object.
 */
public class EcoLocationViewItem {
    /**
     * Both stay unset, as null and 0, until addItemList builds the rows and assigns each item its
     * position and view.
     */
    private EcoLocationLayout.EcoLoactionView itemView;
    private int index;
    private String title;

    public EcoLocationViewItem(Builder builder) {
        this.title = builder.title;
    }

    public EcoLocationLayout.EcoLoactionView getItemView() {
        return itemView;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setItemView(EcoLocationLayout.EcoLoactionView itemView) {
        this.itemView = itemView;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public EcoLocationViewItem build() {
            return new EcoLocationViewItem(this);
        }
    }
}
