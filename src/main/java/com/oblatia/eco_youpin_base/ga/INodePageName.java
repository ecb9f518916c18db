package com.oblatia.eco_youpin_base.ga;

/**
 * A null or empty page name makes YpNodeEvent.enterPage and quitPage return without reporting.
 */
public interface INodePageName {
    /**
     * 上报ga node页面时需提供页面名字
     *
     * @return 页面名字
     */
    String getPageName();
}
