package com.oblatia.ecomain.model;

/**
 * What a special-session tab view carries as its tag: its index and the tab it stands for.
 */
public class TabTagUIModel {
    public int position;
    public SpecialTabModel.TabTagModel tabTag;

    public TabTagUIModel(int position, SpecialTabModel.TabTagModel tabTag) {
        this.position = position;
        this.tabTag = tabTag;
    }
}
