package com.oblatia.message.event;

/**
 * The community box's messages were deleted elsewhere: it leaves edit mode and reloads.
 */
public class MsgCommunityDelEvent {
}
