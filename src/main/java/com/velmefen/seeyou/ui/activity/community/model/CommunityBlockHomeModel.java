/*
 * Serializable pairing of a list of block tags with a BlockModel, plus an emptiness check that
 * needs both parts to be empty.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.framework.ui.views.mark.BlockMarkModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityBlockHomeModel implements Serializable {

    public static final long serialVersionUID = 12806L;
    /**
     * Both fields start non-null, so on a fresh instance isEmpty depends on data.isEmpty().
     */
    public List<BlockMarkModel> tags = new ArrayList<BlockMarkModel>();
    public BlockModel data = new BlockModel();

    public boolean isEmpty() {
        boolean isEmpty = false;
        try {
            // Both sides must be empty. For example, one tag and an empty data gives false, and no
            // tags with a non-empty data also gives false. An exception here is printed and leaves
            // the result false.
            if ((tags == null || tags.size() <= 0) && (data == null || data.isEmpty())) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmpty;
    }
}
