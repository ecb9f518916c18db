package com.quavolix.news.ui.news_home.model;

import java.io.Serializable;

/**
 * One entry of the news home's tab web-view configuration, keyed by the tab position it replaces.
 */
public class NewsHomeTabWebViewModel implements Serializable {
    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
