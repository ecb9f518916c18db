/*
 * Holds the circle a topic was moved into, by id and by name. The fields are public and are also
 * exposed through getters.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/** A topic was moved to another circle. */
public class ChangeTopicBlockSuccessEvent {
    public int forumId;
    public String forumName;

    public ChangeTopicBlockSuccessEvent(int forumId, String forumName) {
        this.forumId = forumId;
        this.forumName = forumName;
    }

    public int getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }
}
