package com.velmefen.seeyou.ui.activity.community.event;

/** A topic draft was saved, sent or deleted. */
public class DraftStatusChangeEvent {
}
