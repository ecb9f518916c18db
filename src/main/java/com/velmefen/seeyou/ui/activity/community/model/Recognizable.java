package com.velmefen.seeyou.ui.activity.community.model;

/** A list item known by an id, so a batch edit can tell items apart. */
public interface Recognizable {

    int getRecognizedId();
}
