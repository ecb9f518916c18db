package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.io.Serializable;
import java.util.List;

/**
 * The emoticon-rain setup: for each keyword the pictures that rain when a comment holds it, and
 * the time span (seconds) it is on; time stamps the setup.
 */
public class EmoticonRainConfModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public long time;
    public List<EmoticonModel> conf;

    /** One keyword's rain, stored with its pictures as JSON text. */
    public static class EmoticonModel extends BaseDO {
        private static final long serialVersionUID = 1L;

        public String key;
        public long start_at;
        public long end_at;
        @Transient
        public List<String> images;
        public String imagesJSONString;
        /** Where the key stands in the comment being shown; -1 when it does not. */
        @Transient
        public int index = -1;
    }
}
