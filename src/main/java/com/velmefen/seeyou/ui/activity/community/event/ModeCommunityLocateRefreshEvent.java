/*
 * Carries no data: receiving this event type is itself the signal.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 孕育社区点击当前社区定位刷新社区
 *
 */
public class ModeCommunityLocateRefreshEvent {

    public ModeCommunityLocateRefreshEvent() {
        super();
    }
}
