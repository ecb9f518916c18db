package com.velmefen.seeyou.community.ui.model;

import java.io.Serializable;

/**
 * The buttons of the detail page's bottom bar in the order the server wants them (0 keeps the
 * default place), and the hint of the comment box.
 */
public class BottomPanelButtonModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int comment_sort;
    private int praise_sort;
    private int collrct_sort;
    private int emoji_sort;
    private int hug_sort;
    private int shopping_sort;
    private String comment_text_1;

    public int getComment_sort() {
        return comment_sort;
    }

    public int getPraise_sort() {
        return praise_sort;
    }

    public int getCollrct_sort() {
        return collrct_sort;
    }

    public int getEmoji_sort() {
        return emoji_sort;
    }

    public int getHug_sort() {
        return hug_sort;
    }

    public int getShopping_sort() {
        return shopping_sort;
    }

    public String getComment_text_1() {
        return comment_text_1;
    }
}
