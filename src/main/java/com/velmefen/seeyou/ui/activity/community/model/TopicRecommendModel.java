package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

/** A recommendation under a topic: a topic (type 1) or a good with its prices. */
public class TopicRecommendModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int type;
    public String title;
    public String name;
    public List<String> images;
    public String picture;
    public TopicUserModel publisher;
    public String reviewed_date;
    public String total_review;
    public boolean is_hot;
    public String redirect_url;
    public String vip_price;
    public String original_price;
    public String promotion_text;
    public String purchase_btn;
}
