package com.oblatia.message.event;

/**
 * New community broadcasts arrived: the community box and the message centre reload.
 */
public class MsgCommunityInEvent {
}
