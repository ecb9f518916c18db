package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/**
 * Right-hand buttons of the web page title bar, sent by the page through the
 * show-title-right-button command; at most two are shown.
 */
public class WebTitleModel implements Serializable {
    public List<RightTitleModel> data;

    public static class RightTitleModel implements Serializable {
        public String icon;
        public String text;
    }
}
