/*
 * Holds one topic listed under a hot subject: its id, title, images, publisher, link and review
 * figures.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.model;

import com.velmefen.seeyou.ui.activity.community.model.PublisherModel;

import java.io.Serializable;
import java.util.List;

/** A topic under a hot subject. */
public class HotTopic implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public List<String> images;
    /**
     * publisher starts as a new, empty PublisherModel rather than null.
     */
    public PublisherModel publisher = new PublisherModel();
    public String redirect_url;
    public String reviewed_date;
    public int total_review;
}
