package com.velmefen.seeyou.ui.activity.community.event;

/** Moving a topic to another circle is over; the chooser closes. */
public class FinishChangeTopicBlockEvent {
}
