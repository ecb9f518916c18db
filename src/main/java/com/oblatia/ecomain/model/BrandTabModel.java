/*
 * Wraps brand_channel_list, where each entry gives a tab's numeric id and display name in the
 * order received. Fields are private and read through getters. The list stays null when it was not
 * filled.
 */
package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.List;

/**
 * Tabs of the brand channel.
 */
public class BrandTabModel implements Serializable {
    private List<BrandChannelListDTO> brand_channel_list;

    public List<BrandChannelListDTO> getBrand_channel_list() {
        return brand_channel_list;
    }

    public static class BrandChannelListDTO implements Serializable {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
