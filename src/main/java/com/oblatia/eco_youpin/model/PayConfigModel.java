/*
 * Payment-channel configuration: a list of PayChannelModel entries with show and check flags and
 * an optional marketing tag image. Each channel implements MultiItemEntity, the
 * BaseRecyclerViewAdapterHelper interface whose getItemType picks the row layout.
 */
package com.oblatia.eco_youpin.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class PayConfigModel implements Serializable {
    public java.util.List<PayChannelModel> list;

    public static class MarkingTagModel implements Serializable {
        public boolean is_show;
        public String image_url;
    }

    public static class PayChannelModel implements Serializable, MultiItemEntity {
        public int pay_channel;
        public boolean is_show;
        public boolean is_check;
        public MarkingTagModel marketing_tag;

        @Override
        public int getItemType() {

            // Maps pay_channel to a view type: 1 or 6 give 1, 2 or 7 give 2, and any other value,
            // including an unset 0, gives 3.
            switch (pay_channel) {
                case 1:
                case 6:
                    return 1;
                case 2:
                case 7:
                    return 2;
                default:
                    return 3;
            }
        }
    }
}
