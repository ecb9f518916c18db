package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Posted when the community main page is hidden or shown again, e.g. by switching home tabs.
 */
public class CommunityMainHiddenChangedEvent {

    private final boolean hidden;

    public CommunityMainHiddenChangedEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
