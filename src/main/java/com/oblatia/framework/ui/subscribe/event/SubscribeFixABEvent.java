/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.oblatia.framework.ui.subscribe.event;

public class SubscribeFixABEvent {
}
