package com.velmefen.seeyou.ui.activity.community.event;

/** The community tab's name changed. */
public class SwitchCommunityNameEvent {
}
