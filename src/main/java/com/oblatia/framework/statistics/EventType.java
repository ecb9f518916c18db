package com.oblatia.framework.statistics;

/**
 * The kinds of statistics record: app start, page, fragment (tab page) and custom event.
 */
public enum EventType {
    TYPE_APP_CREATE,
    TYPE_PAGE,
    TYPE_FRAGMENT,
    TYPE_EVENT
}
