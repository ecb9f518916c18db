package com.quavolix.crsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The "only you" entrance and its floating layer as the ad server returns them: whether to show
 * the entrance, its icon and link, and the layer's pictures.
 */
public class OnlyouInfo {
    public int is_show;
    public String icon;
    public String url;
    public List<String> images = new ArrayList<>();

    public boolean isShow() {
        return is_show == 1;
    }
}
