package com.oblatia.framework.event;

/** Posted when the app goes to the background. */
public class AppBackgroundEvent {
}
