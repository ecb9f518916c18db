package com.quavolix.adsdk.event;

/**
 * An ad was closed; the older SDK's cache manager takes it on the main thread.
 */
public class ADCloseEvent {
}
