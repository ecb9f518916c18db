package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * The mother-and-baby page's look (api/mother_baby/page_config): title bar and channel tab colours.
 */
public class MotherBabyPageConfigDo implements Serializable {
    public ChannelConfig channel_config;

    public static class ChannelConfig implements Serializable {
        public String title_background_color;
        public String nav_focus_color;
        public String nav_default_color;
        public String nav_focus_background_color;
        public String nav_default_background_color;
    }
}
