package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/** A circle's settings page: the circle it is about. */
public class BlockSettingModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public Forum forum;

    public static class Forum implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String name;
        public String icon;
        public String introduction;
        /** The circle's notice; empty when it has none. */
        public String broadcast_brief;
        /** Whether the user takes the circle's notices. */
        public boolean broadcast;
    }
}
