/*
 * Holds one circle from the search results in plain public fields, with the id kept as a string.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;

/** A circle found by the community search. */
public class SearchResultForumModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String icon2;
    public String introduction;
    public boolean is_joined;
    public boolean is_unable_quit;
}
