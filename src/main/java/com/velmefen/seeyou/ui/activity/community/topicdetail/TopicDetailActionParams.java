package com.velmefen.seeyou.ui.activity.community.topicdetail;

/**
 * What the topic detail's share dialog offers (read by CommunityShareController.buildActions):
 * a follow entry (shown, and whether followed), the floor jump (only in the default view),
 * collected or not, a delete entry (shown, and whether the topic can still be deleted rather
 * than being deleted already) and the comment order.
 */
public class TopicDetailActionParams {
    /** show the follow entry */
    public boolean a;
    /** the topic is followed */
    public boolean b;
    /** the default view: offer the floor jump */
    public boolean c;
    /** the topic is collected */
    public boolean d;
    /** show the delete entry */
    public boolean e;
    /** the topic can be reverted, so it still stands and can be deleted */
    public boolean f;
    /** the comments are sorted other than by floor */
    public boolean g;

    public static class Builder {
        private final TopicDetailActionParams params = new TopicDetailActionParams();

        public Builder setShowFollow(boolean showFollow) {
            params.a = showFollow;
            return this;
        }

        public Builder setFollowed(boolean followed) {
            params.b = followed;
            return this;
        }

        public Builder setDefaultView(boolean defaultView) {
            params.c = defaultView;
            return this;
        }

        public Builder setFavorite(boolean favorite) {
            params.d = favorite;
            return this;
        }

        public Builder setShowDelete(boolean showDelete) {
            params.e = showDelete;
            return this;
        }

        public Builder setShowRevert(boolean showRevert) {
            params.f = showRevert;
            return this;
        }

        public Builder setSorted(boolean sorted) {
            params.g = sorted;
            return this;
        }

        public TopicDetailActionParams build() {
            return params;
        }
    }
}
