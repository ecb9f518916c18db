/*
 * Describes one layout block of the coin home page: a style code, a count and its list of items,
 * as in the sample above.
 */
package com.oblatia.ucoin.data;

import java.io.Serializable;
import java.util.List;

public class UCoinLayoutModel implements Serializable{
    /**
     *          "style": 1,
     "nums": 1,
     "data": [
     {
     "type": 2,
     "aid": 157921351,
     "act_type": 2,
     "title": "广告1示例",
     "subtitle": "五味雨",
     "url": ""
     }
     ]
     */
    public int style;
    public int nums;
    public List<DataModel> data;

    /**
     * An inner, non-static class, so each instance holds a reference to an enclosing
     * UCoinLayoutModel.
     */
    public class DataModel implements Serializable{
        public String images;
        public int type;// 1：精选话题 2：焦点图
        public int topic_id;
        public int act_type;
        public String title;
        public String subtitle;
        public String url;
        public int skin_id;
    }
}
