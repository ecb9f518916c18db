package com.oblatia.framework.event;

/** Posted when the app becomes visible. */
public class AppVisibleEvent {
}
