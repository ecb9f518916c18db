/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.oblatia.youzijie.event;

public class FeedBackPromotionEvent {

}
