/*
 * Holds a single WheelModel for the items, the cyclic flag and the current index, and adds a title
 * and an optional title text size that OneWheelDialog reads. selectedIndex is stored on its own
 * and is not linked to the WheelModel index used by getCurrentItem and setCurrentItem.
 */
package com.oblatia.framework.ui.widgets.wheel;

public class OneWheelModel {

    WheelModel wheelModel = new WheelModel();
    int selectedIndex;
    String title = "";

    /**
     * A value of 0 means no override, because OneWheelDialog applies only sizes above zero.
     */
    private float textSize = 0f;

    public String[] getItems() {
        return wheelModel.getItems();
    }

    public void setItems(String[] items) {
        wheelModel.setItems(items);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getCurrentItem() {
        return wheelModel.getIndex();
    }

    public String getTitle() {
        return title;
    }

    public void setCyclic(boolean cyclic) {
        wheelModel.setCyclic(cyclic);
    }

    public boolean isCyclic() {
        return wheelModel.isCyclic();
    }

    public void setCurrentItem(int index) {
        wheelModel.setIndex(index);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
