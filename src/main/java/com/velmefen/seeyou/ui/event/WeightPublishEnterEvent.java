/*
 * Empty marker type with no members, kept from shrinking by @Keep.
 */
package com.velmefen.seeyou.ui.event;

import android.support.annotation.Keep;

@Keep
public class WeightPublishEnterEvent {
}
