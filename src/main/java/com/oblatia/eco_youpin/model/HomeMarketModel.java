/*
 * Serializable holder for a cart count, a side market, header buttons, a title and the MarketModel
 * entries.
 */
package com.oblatia.eco_youpin.model;

import java.io.Serializable;
import java.util.List;

public class HomeMarketModel implements Serializable {

    public int cart_count;

    public SideMarketModel side_market;

    public int left_top_button;

    public String title;

    public List<Integer> right_top_buttons;

    public List<MarketModel> market_list;
}
