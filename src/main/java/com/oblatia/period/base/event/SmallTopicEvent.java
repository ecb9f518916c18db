package com.oblatia.period.base.event;

/**
 * The small-topic event that period hands to the community module's news comment helper
 * (IPeriodBaseSmallTopic.initNewsCommentHelper). No file reads a member of it, so it declares none.
 */
public class SmallTopicEvent {
}
