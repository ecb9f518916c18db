/*
 * Empty event type with no fields; only its class identifies it.
 */
package com.oblatia.youzijie.common.push;

public class FeedBackPromotionEvent {
}
