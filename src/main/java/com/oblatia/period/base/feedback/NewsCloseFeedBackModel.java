package com.oblatia.period.base.feedback;

import java.io.Serializable;

/**
 * One label of the feed "close / dislike" feedback panel, as the server sends it (fb_labels, a
 * feed item's label list): the label's id and type go back with the feedback, val is the text
 * shown, isSelect is the user's pick in the panel.
 */
public class NewsCloseFeedBackModel implements Serializable {
    public int id;
    public int type;
    public String val;
    public boolean isSelect;
}
