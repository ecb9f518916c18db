package com.oblatia.eco.player.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a replay's record list: the explain texts over the list and the rows, with the
 * server's page number and whether more pages follow.
 */
public class RecordLiveDo implements Serializable {
    public String explain_content;
    public String explain_pre_content;
    public int page;
    public boolean has_more;
    public List<RecordLiveItem> item_list;

    /**
     * A replay row. Its row type is 1 for the selected, explained goods (name and prices) and 2
     * for a plain clip with its ordinal and start time.
     */
    public static class RecordLiveItem implements MultiItemEntity, Serializable {
        public int multiItemType;
        public String item_id;
        public int goods_type;
        public String name;
        public String picture;
        public String vip_price_writing;
        public String vip_price;
        public String original_price;
        public String ordinal;
        public String start_at;
        public String redirect_url;

        @Override
        public int getItemType() {
            return multiItemType;
        }
    }
}
