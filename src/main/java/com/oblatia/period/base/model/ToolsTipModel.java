package com.oblatia.period.base.model;

import java.io.Serializable;

/**
 * A tip or article of the app's tools that the user shares to the community as an original post:
 * its id, title, summary, picture and link, and its news type.
 */
public class ToolsTipModel implements Serializable {
    public int id;
    public String title;
    public String summary;
    public String image;
    public String url;
    public int news_type;
}
