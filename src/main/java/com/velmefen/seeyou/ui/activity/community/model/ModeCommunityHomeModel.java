/*
 * Response model for the community home page, holding forum lists, topics and configuration
 * objects. isEmpty looks only at community_forums, recommend_forums and topics.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

public class ModeCommunityHomeModel implements Serializable {
    public List<BlockModel> community_forums;
    public List<BlockModel> recommend_forums;

    public List<ModeCommunityFeedModel> topics;
    public List<Integer> top_topic_cancle;
    public HospitalGuideModel hospital;//专业指导
    public String baby_img;//宝宝的图片url


    public RecForumConfig rec_forum_config;//推荐版块 配置项

    public CommunityForumConfig community_forum_config;//社区版块配置项


    public boolean is_show_add_forum_icon;//判断社区版是否显示加小圈子的icon

    public boolean isEmpty() {
        // True if any of the three lists is null, or if all three are empty. For example, topics
        // null with forums present gives true, while empty forums with one topic gives false.
        if (community_forums == null || recommend_forums == null || topics == null || (community_forums.size() == 0 && recommend_forums.size() == 0 && topics
                .size() == 0)) {
            return true;
        } else {
            return false;
        }

    }
}
