/*
 * Lists the entries the topic detail share dialog can add, each carrying the string and drawable
 * resource ids it shows and an optional statistic key. Follow, collect and delete come in pairs
 * for the two states of the topic, and the two delete entries share one icon.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.p_community.R;

/**
 * The extra actions of the topic detail's share dialog (CommunityShareController.buildActions):
 * each with its dialog title, its icon and the click statistic it reports, if any.
 */
public enum TopicDetailAction {
    FOLLOW(R.string.topic_action_follow, R.drawable.topic_action_follow, null),
    NOT_FOLLOW(R.string.topic_action_not_follow, R.drawable.topic_action_not_follow, null),
    COLLECT(R.string.share_type_favorite_tip, R.drawable.share_icon_favorite_tip, null),
    NOT_COLLECT(R.string.share_type_favorited_tip, R.drawable.share_icon_favorited_tip, null),
    JUMP(R.string.topic_action_jump, R.drawable.topic_action_jump, null),
    REPORT(R.string.share_type_report_url, R.drawable.share_icon_report_url, "qzxq-jb"),
    DELETE_TOPIC(R.string.topic_action_delete, R.drawable.topic_action_delete, null),
    ALREADY_DELETE_TOPIC(R.string.topic_action_already_deleted, R.drawable.topic_action_delete, null),
    COPY_TOPIC_URL(R.string.share_type_copy_url, R.drawable.share_icon_copy_url, "qzxq-fz");

    private final int titleId;
    private final int iconId;
    /**
     * This is null for every entry except REPORT and COPY_TOPIC_URL, so a caller must check for
     * null before reporting a click.
     */
    private final String traceString;

    TopicDetailAction(int titleId, int iconId, String traceString) {
        this.titleId = titleId;
        this.iconId = iconId;
        this.traceString = traceString;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTraceString() {
        return traceString;
    }
}
