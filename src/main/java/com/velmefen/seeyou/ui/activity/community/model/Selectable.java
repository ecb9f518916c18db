package com.velmefen.seeyou.ui.activity.community.model;

/** A list item that a batch edit can tick. */
public interface Selectable {

    boolean getSelected();

    void setSelected(boolean selected);
}
