/*
 * Reads the order of the bottom-bar buttons on a detail page from config group
 * detail_operation_arrange and turns it into a sorted list of layout entries. Each getXSort reads
 * one integer key with default 0. getBottomConfigList calls all four and keeps only positive
 * values, so a button set to 0 or below is left out of the bar.
 */
package com.velmefen.seeyou.ui.activity.community.util;

import com.velmefen.seeyou.ui.activity.community.model.DetailBottomConfigModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.period.base.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommunityConfigUtils {
    private static final String CONFIG_GROUP = "detail_operation_arrange";

    /**
     * The config value comes back as an Object and is unboxed as an Integer; 0 when the key is
     * absent.
     */
    public static int getCollectSort() {
        return (Integer) ConfigHelper.Companion.getValue(QuavolixFramework.getContext(), CONFIG_GROUP, "collect_sort", 0);
    }

    public static int getCommentSort() {
        return (Integer) ConfigHelper.Companion.getValue(QuavolixFramework.getContext(), CONFIG_GROUP, "comment_sort", 0);
    }

    /**
     * Pairs each button whose sort value is positive with its layout. For comment_sort 2,
     * praise_sort 0, collect_sort 1 and hug_sort 3, the sorted result is collect, comment, hug,
     * with praise left out.
     */
    public static List<DetailBottomConfigModel> getBottomConfigList() {
        List<DetailBottomConfigModel> result = new ArrayList<>();
        int commentSort = getCommentSort();
        if (commentSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = commentSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_comment;
            result.add(model);
        }
        int praiseSort = getPraiseSort();
        if (praiseSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = praiseSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_praise;
            result.add(model);
        }
        int collectSort = getCollectSort();
        if (collectSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = collectSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_collect;
            result.add(model);
        }
        int hugSort = getHugSort();
        if (hugSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = hugSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_hug;
            result.add(model);
        }
        if (result.size() > 0) {
            // Ascending by sort; Collections.sort is stable, so equal values keep the insertion
            // order comment, praise, collect, hug.
            Collections.sort(result,new Comparator<DetailBottomConfigModel>(){
                @Override
                public int compare(DetailBottomConfigModel a, DetailBottomConfigModel b) {
                    return Integer.compare(a.sort,b.sort);
                }
            });
        }
        return result;
    }

    public static int getHugSort() {
        return (Integer) ConfigHelper.Companion.getValue(QuavolixFramework.getContext(), CONFIG_GROUP, "hug_sort", 0);
    }

    public static int getPraiseSort() {
        return (Integer) ConfigHelper.Companion.getValue(QuavolixFramework.getContext(), CONFIG_GROUP, "praise_sort", 0);
    }
}
