/*
 * Holds a list of recommended topics along with the total topic count.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendTopicListModel implements Serializable {
    public int num;// 话题总数
    public List<TopicModel> list = new ArrayList<TopicModel>();

}
