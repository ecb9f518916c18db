/*
 * Wraps a BlockModel together with an optional recommended subject and a list of mark tags.
 * isEmpty reports empty when data is null or itself empty.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;

import java.io.Serializable;
import java.util.List;

public class BlockWrapperModel implements Serializable {
    public Subject subject_recommend;
    public BlockModel data = new BlockModel();



    public boolean isEmpty(){
        // If data.isEmpty throws, the exception is printed and the wrapper is then reported as not
        // empty.
        try {
            if (data==null || data.isEmpty())return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public static class Subject implements Serializable{
        public String name;
        public int id;
    }

    public List<BlockMarkModel> tags;

}
