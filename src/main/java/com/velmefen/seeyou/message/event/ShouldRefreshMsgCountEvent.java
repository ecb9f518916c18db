package com.velmefen.seeyou.message.event;

/**
 * Posted after the stored messages change (marked read, deleted), so that whoever shows the unread
 * count counts again.
 */
public class ShouldRefreshMsgCountEvent {
}
