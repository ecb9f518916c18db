/*
 * Plain serializable holder for a topic's activity entry: redirect link, title, label and cover.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

public class TopicActivityModel implements Serializable {
    public String redirect_uri;//跳转url
    public String title;
    public String label;
    public String cover;
}
