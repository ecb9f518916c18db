/*
 * Describes one entrance item, such as a forum, with its images, counts and publisher. It reports
 * a view type so that a BaseRecyclerViewAdapterHelper multi-type adapter can pick a layout for it.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class HomeEntranceModel implements Serializable,MultiItemEntity {

    public final static int NORMAL_TYPE = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;

    /**
     * Starts as NORMAL_TYPE; setItemType does not check the value against the three constants, so
     * the adapter needs a layout for any value that is set.
     */
    private int itemType = NORMAL_TYPE; // 1 正常类型  2 偏移类型

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int id;
    public String name;
    public String image;
    public String bg_image;
    public String icon;
    public int forum_id;
    public String title;
    public boolean is_join;
    public boolean is_view;
    public int total_user;
    public TopicUserModel publisher;
    public String redirect_url;
    public int forum_updates;
    public String brand_image;
    public String recommend_reason;
}
