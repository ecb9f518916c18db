/*
 * Version gate for IM messages: a global minimum and maximum SDK version, plus a block list whose
 * entries each carry their own version range and lists of app ids and platforms. Versions stay
 * strings, and the getters return the fields as they are, null included.
 */
package com.oblatia.eco.tim.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Live-room data as the live API and the IM messages send it (Gson fills the fields by name). */
public class MessageVersionDo implements Serializable {
    public String min_sdk_version;
    public List<BlockListEntity> block_list;
    public String max_sdk_version;
    public String getMin_sdk_version() {
        return min_sdk_version;
    }
    public String getMax_sdk_version() {
        return max_sdk_version;
    }
    public List<BlockListEntity> getBlock_list() {
        return block_list;
    }

    public static class BlockListEntity implements Serializable {
        public String min_sdk_version;
        public String max_sdk_version;
        /**
         * Either list is null when the payload leaves it out.
         */
        public List<String> app_id;
        public List<String> platform;
        public String getMin_sdk_version() {
        return min_sdk_version;
    }
        public String getMax_sdk_version() {
        return max_sdk_version;
    }
        public List<String> getApp_id() {
        return app_id;
    }
        public List<String> getPlatform() {
        return platform;
    }
    }
}
