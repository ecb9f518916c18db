/*
 * Carries three parallel lists from one answer. Each praise points into topics by its data_id
 * string and into reviews by its info_id, and isEmpty judges the whole answer by the praises
 * alone.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

/**
 * My praises as the server answers them: the praises, and beside them the praised topics (by
 * data_id) and comments (by info_id).
 */
public class MyPraiseRemixModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<PraiseModel> praise_list;
    public List<PraiseTopicModel> topics;
    public List<PraiseReviewModel> reviews;

    /**
     * Null and an empty praise list both count as empty, even when topics or reviews still hold
     * rows.
     */
    public boolean isEmpty() {
        return praise_list == null || praise_list.isEmpty();
    }

    public static class PraiseModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public String _id;
        public String data_id;
        public String info_id;
        public int user_id;
        public String user_screen_name;
        public String avatar;
        public String created_at;
        public String uri;
    }

    public static class PraiseTopicModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public String data_id;
        public String title;
        /**
         * A single string, not a list.
         */
        public String images;
    }

    public static class PraiseReviewModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public String info_id;
        public String content;
    }
}
