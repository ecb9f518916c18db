/*
 * Model for ThreeWheelDialog: three WheelModel columns, a title, and an optional
 * WheelSelectedChangeListener. Each column accessor goes to its WheelModel. The items are the
 * displayed strings, the other items (called values here) are parallel strings read at the same
 * index, and the index is the column's current selection. The dialog calls the selection change
 * listener on every wheel change and then reloads the center and right items from this model, so
 * that listener can rewrite later columns to build dependent pickers.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 功能描述: 三栏对话框model
 */

public class ThreeWheelModel {

    /**
     * The defaults are new WheelModels, so the column setters work with the no-argument
     * constructor.
     */
    private WheelModel leftModel = new WheelModel();
    private WheelModel centerModel = new WheelModel();
    private WheelModel rightModel = new WheelModel();
    private WheelSelectedChangeListener selectedChangeListener;
    private String title = "";

    public ThreeWheelModel() {
    }

    /**
     * The title stays an empty string. The given models are stored directly, so later changes
     * through this class also affect the caller's objects.
     */
    public ThreeWheelModel(WheelModel leftModel, WheelModel centerModel, WheelModel rightModel) {
        this.leftModel = leftModel;
        this.centerModel = centerModel;
        this.rightModel = rightModel;
    }

    /**
     * Same as the previous constructor, except that it also sets the title.
     */
    public ThreeWheelModel(String title, WheelModel leftModel, WheelModel centerModel, WheelModel rightModel) {
        this.leftModel = leftModel;
        this.centerModel = centerModel;
        this.rightModel = rightModel;
        this.title = title;
    }

    public String[] getCenterItems() {
        return centerModel.getItems();
    }

    public int getCenterCurrentIndex() {
        return centerModel.getIndex();
    }

    public void setCenterCyclic(boolean cyclic) {
        centerModel.setCyclic(cyclic);
    }

    public void setCenterItems(String[] centerItems) {
        centerModel.setItems(centerItems);
    }

    /**
     * ThreeWheelDialog calls this from the center wheel's change listener before it notifies the
     * selection change listener.
     */
    public void setCenterCurrentIndex(int centerCurrentIndex) {
        centerModel.setIndex(centerCurrentIndex);
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getLeftItems() {
        return leftModel.getItems();
    }

    public int getLeftCurrentIndex() {
        return leftModel.getIndex();
    }

    public void setLeftCyclic(boolean cyclic) {
        leftModel.setCyclic(cyclic);
    }

    public void setLeftItems(String[] leftItems) {
        leftModel.setItems(leftItems);
    }

    public void setLeftCurrentIndex(int leftCurrentIndex) {
        leftModel.setIndex(leftCurrentIndex);
    }

    public String[] getRightItems() {
        return rightModel.getItems();
    }

    public int getRightCurrentIndex() {
        return rightModel.getIndex();
    }

    public void setRightCyclic(boolean cyclic) {
        rightModel.setCyclic(cyclic);
    }

    public void setRightItems(String[] rightItems) {
        rightModel.setItems(rightItems);
    }

    public void setRightCurrentIndex(int rightCurrentIndex) {
        rightModel.setIndex(rightCurrentIndex);
    }

    public boolean isCenterCyclic() {
        return centerModel.isCyclic();
    }

    public boolean isLeftCyclic() {
        return leftModel.isCyclic();
    }

    public boolean isRightCyclic() {
        return rightModel.isCyclic();
    }

    /**
     * ThreeWheelDialog reads this on every wheel change. When it is null, the wheels to the right
     * are not reloaded.
     */
    public WheelSelectedChangeListener getSelectedChangeListener() {
        return selectedChangeListener;
    }

    public void setSelectedChangeListener(WheelSelectedChangeListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }

    /**
     * The values are read at the same index as the items, so each array must be at least as long
     * as the items of the same column for the dialog's lookups to succeed.
     */
    public String[] getLeftValues() {
        return leftModel.getOtherItems();
    }

    public String[] getCenterValues() {
        return centerModel.getOtherItems();
    }

    public String[] getRightValues() {
        return rightModel.getOtherItems();
    }

    public void setLeftValues(String[] leftValues) {
        leftModel.setOtherItems(leftValues);
    }

    public void setCenterValues(String[] centerValues) {
        centerModel.setOtherItems(centerValues);
    }

    public void setRightValues(String[] rightValues) {
        rightModel.setOtherItems(rightValues);
    }

    public WheelModel getLeftModel() {
        return leftModel;
    }

    /**
     * The left wheel's items are loaded only when the dialog builds its wheels, so replacing this
     * model afterwards does not change the displayed left items.
     */
    public void setLeftModel(WheelModel leftModel) {
        this.leftModel = leftModel;
    }

    public WheelModel getCenterModel() {
        return centerModel;
    }

    /**
     * The dialog reads center and right items through this model when it reloads, so a replaced
     * center or right model appears after the next reload.
     */
    public void setCenterModel(WheelModel centerModel) {
        this.centerModel = centerModel;
    }

    public WheelModel getRightModel() {
        return rightModel;
    }

    public void setRightModel(WheelModel rightModel) {
        this.rightModel = rightModel;
    }
}
