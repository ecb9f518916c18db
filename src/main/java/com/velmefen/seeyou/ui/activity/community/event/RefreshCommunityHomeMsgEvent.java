package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Asks the community home to load its message and promotion state again.
 */
public class RefreshCommunityHomeMsgEvent {
}
