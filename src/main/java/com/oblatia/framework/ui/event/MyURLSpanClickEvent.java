package com.oblatia.framework.ui.event;

/**
 * Posted when a link inside a text (a post, a comment) is tapped: its url and the circle it was in.
 */
public class MyURLSpanClickEvent {
    private final String url;
    private final int categoryId;

    public MyURLSpanClickEvent(String url, int categoryId) {
        this.url = url;
        this.categoryId = categoryId;
    }

    public String getUrl() {
        return url;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
