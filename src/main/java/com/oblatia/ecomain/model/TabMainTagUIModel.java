package com.oblatia.ecomain.model;

/**
 * What a tab view of the special session page carries as its tag: its index among the tabs and
 * the tab it stands for.
 */
public class TabMainTagUIModel {
    public int index;
    public SpecialCommonModel.TabTagModel dataModel;

    public TabMainTagUIModel(int index, SpecialCommonModel.TabTagModel dataModel) {
        this.index = index;
        this.dataModel = dataModel;
    }
}
