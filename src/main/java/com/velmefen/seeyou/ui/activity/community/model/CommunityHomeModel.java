/*
 * Holds the community home payload: two forum lists and a hospital guide. isEmpty is true only
 * when both lists are null or empty, and hospital is not considered.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：社区model
 */
public class CommunityHomeModel implements Serializable {


    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -5618972758593758287L;
    public List<BlockModel> community_forums = new ArrayList<BlockModel>();

    public List<BlockModel> recommend_forums = new ArrayList<BlockModel>();

    public HospitalGuideModel hospital;

    public boolean isEmpty(){
        try {
            // Both conditions must hold. For example, an empty community_forums with one
            // recommended forum gives false.
            if (community_forums==null || community_forums.size()==0)
                if (recommend_forums==null || recommend_forums.size()==0)
                    return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }
}
