/*
 * Serializable container for a community block's home data: tag marks, banner ads, a block model,
 * a forum summary and a list of temporary topics. isEmpty checks the content, and clear resets it.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.framework.ui.views.mark.BlockMarkModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlockHomeModel implements Serializable {

    public static final long serialVersionUID = 12806L;

    public int code;
    public List<BlockMarkModel> tags = new ArrayList();// 标签
    public List<BlockAdModel> banner = new ArrayList();// 广告位
    public BlockModel blockModel = new BlockModel();
    public ForumSummaryModel data = new ForumSummaryModel();
    public List<TopicModel> listTempTopic = new ArrayList<TopicModel>();

    /**
     * Reports empty only when tags, banner and listTempTopic are each null or size 0, and
     * blockModel is null or reports itself empty. The data summary is never checked. Any exception
     * makes it report not empty.
     */
    public boolean isEmpty() {
        boolean isEmpty = false;
        try {
            if ((tags != null && tags.size() > 0)
                    || (banner != null && banner.size() > 0)
                    || (listTempTopic != null && listTempTopic.size() > 0)
                    || (blockModel != null && !blockModel.isEmpty())) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * 清空数据
     */
    public void clear() {
        listTempTopic.clear();
        tags.clear();
        banner.clear();
        // blockModel is set to null rather than emptied, and data is left as is. After this,
        // isEmpty depends only on the three cleared lists.
        blockModel = null;
    }

}
