/*
 * Read-only wrapper: a status flag, then data holding is_show and the android_str dialog texts.
 * There are only getters, so the fields are set by reflection. A missing boolean reads false and a
 * missing object reads null.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * Whether to ask the user to rate the app, and the texts of the rating and feedback dialogs.
 */
public class StarCommentModel implements Serializable {
    private boolean status;
    private DataBean data;

    /**
     * False when the answer had no status field.
     */
    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private boolean is_show;
        private AndroidStrBean android_str;

        /**
         * False unless the answer set is_show.
         */
        public boolean isIsShow() {
            return is_show;
        }

        /**
         * Null when the answer had no android_str, so check it before reading texts.
         */
        public AndroidStrBean getAndroidStr() {
            return android_str;
        }
    }

    /** The dialog texts. */
    public static class AndroidStrBean implements Serializable {
        private String comment_title;
        private String comment_content;
        private String feedback_title;
        private String feedback_content;

        public String getCommentTitle() {
            return comment_title;
        }

        public String getCommentContent() {
            return comment_content;
        }

        public String getFeedbackTitle() {
            return feedback_title;
        }

        public String getFeedbackContent() {
            return feedback_content;
        }
    }
}
