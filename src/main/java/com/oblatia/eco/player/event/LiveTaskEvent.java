package com.oblatia.eco.player.event;

/**
 * The live-task events a room listens for on EventBus: a task's button (follow, share, comment,
 * praise, open the goods list) or a dialog asks the room to do the task's action.
 */
public class LiveTaskEvent {

    /** Follow the host; type is where the follow comes from (the task type, e.g. 7 the lucky bag). */
    public static class FollowEvent {
        public int type;

        public FollowEvent(int type) {
            this.type = type;
        }
    }

    /** Send a comment; comment is its text. */
    public static class CommentEvent {
        public String comment;

        public CommentEvent(String comment) {
            this.comment = comment;
        }
    }

    /** Share the live. */
    public static class ShareEvent {
    }

    /** Close the task view. */
    public static class CloseTaskViewEvent {
    }

    /** Praise the live. */
    public static class PraiseEvent {
    }

    /** Open the goods list. */
    public static class GoodsListEvent {
    }

    /** Show the task dialog (after login). */
    public static class ShowTaskAlertEvent {
    }
}
