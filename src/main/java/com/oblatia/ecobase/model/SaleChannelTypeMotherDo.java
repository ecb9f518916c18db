package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/**
 * One channel of the mother-baby page: a sale channel (id, name, tab picture, position in the tabs).
 */
public class SaleChannelTypeMotherDo extends SaleChannelTypeDo {

    /** The "data" of the mother-baby channel list request. */
    public static class SaleChannelMotherTypeDoJson implements Serializable {
        public long version;
        public List<SaleChannelTypeMotherDo> channel_list;
    }
}
