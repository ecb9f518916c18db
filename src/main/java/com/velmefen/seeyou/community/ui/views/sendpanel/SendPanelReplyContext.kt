/*
 * Enumerates the five detail screens a send-panel reply can come from.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel

enum class SendPanelReplyContext {
    TopicDetailActivity,
    DetailMaskActivity,
    CommentDetailActivity,
    ProblemDetailActivity,
    NewsDetailMaskActivity,
}
