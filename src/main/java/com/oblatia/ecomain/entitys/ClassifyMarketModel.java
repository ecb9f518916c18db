package com.oblatia.ecomain.entitys;

import java.io.Serializable;

/**
 * The category page's market area (MainHttpHelp.fetchClassifyMarket): a title and the page it
 * opens. No screen in the build reads it yet.
 */
public class ClassifyMarketModel implements Serializable {
    public String title;
    public String redirect_url;
}
