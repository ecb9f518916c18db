package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The goods row of a search's results: its title and the products under it. */
public class SearchResultGoodsRootModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String head;
    /** The link of the row's "more" entry. */
    public String more_uri;
    public ArrayList<SearchResultGoodsModel> goods = new ArrayList<>();
}
