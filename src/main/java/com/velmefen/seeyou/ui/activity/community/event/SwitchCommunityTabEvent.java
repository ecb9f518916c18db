package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Asks the community pager to show one of its tabs: my circles or more circles.
 */
public class SwitchCommunityTabEvent {

    public enum Tab {
        TAB_MY, TAB_MORE
    }

    public Tab tab;

    public SwitchCommunityTabEvent(Tab tab) {
        this.tab = tab;
    }
}
