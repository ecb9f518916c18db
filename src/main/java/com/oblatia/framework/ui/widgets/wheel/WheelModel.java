/*
 * Holds one wheel's state: its item labels, the selected index and whether the wheel wraps from
 * last item to first. The index starts at 0, items at null and cyclic at false; setIndex does no
 * range check against items.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * @描述： 滚轮的实体类
 */
public class WheelModel {

    private int index = 0;
    private String[] items;
    /**
     * 是否选择头尾连接
     */
    private boolean cyclic;
    private String[] otherItems;

    public boolean isCyclic() {
        return cyclic;
    }

    public String[] getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public String[] getOtherItems() {
        return otherItems;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOtherItems(String[] otherItems) {
        this.otherItems = otherItems;
    }
}
