/*
 * Bundles two WheelModel instances and a dialog title, exposing items, indices and cyclic flags
 * for each side by forwarding every call to the matching WheelModel. The no-argument constructor
 * starts with two fresh WheelModels and an empty title, and the two-model constructor keeps that
 * empty title. Setters change the wrapped WheelModels in place, so a caller still holding them
 * sees the dialog's index updates.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * @描述： 两个滚轮的实体类
 */
public class TwoWheelModel {

    private WheelModel leftModel = new WheelModel();
    private WheelModel rightModel = new WheelModel();
    /**
     * 对话框的title
     */
    String title = "";

    /**
     * Keeps the passed models themselves rather than copies; a null model makes every getter and
     * setter for that side throw NullPointerException.
     */
    public TwoWheelModel(WheelModel leftModel, WheelModel rightModel, String title) {
        this.leftModel = leftModel;
        this.rightModel = rightModel;
        this.title = title;
    }

    public TwoWheelModel() {

    }

    public TwoWheelModel(WheelModel leftModel, WheelModel rightModel) {
        this.leftModel = leftModel;
        this.rightModel = rightModel;
    }

    /**
     * Returns the very array held by the left WheelModel, which is null until items are set.
     */
    public String[] getLeftItems() {
        return leftModel.getItems();
    }

    public int getLeftIndex() {
        return leftModel.getIndex();
    }

    public String[] getRightItems() {
        return rightModel.getItems();
    }

    public int getRightIndex() {
        return rightModel.getIndex();
    }

    public String getTitle() {
        return title;
    }

    public boolean isLeftCyclic() {
        return leftModel.isCyclic();
    }

    public boolean isRightCyclic() {
        return rightModel.isCyclic();
    }

    public void setLeftCyclic(boolean leftCyclic) {
        this.leftModel.setCyclic(leftCyclic);
    }

    public void setLeftItems(String[] leftItems) {
        this.leftModel.setItems(leftItems);
    }

    public void setLeftIndex(int leftIndex) {
        this.leftModel.setIndex(leftIndex);
    }

    public void setRightCyclic(boolean rightCyclic) {
        this.rightModel.setCyclic(rightCyclic);
    }

    public void setRightItems(String[] rightItems) {
        this.rightModel.setItems(rightItems);
    }

    public void setRightIndex(int rightIndex) {
        this.rightModel.setIndex(rightIndex);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
