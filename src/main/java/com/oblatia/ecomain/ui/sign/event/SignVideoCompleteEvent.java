/*
 * Empty event class with no fields; posting an instance is the whole message.
 */
package com.oblatia.ecomain.ui.sign.event;

import android.support.annotation.Keep;

@Keep
public class SignVideoCompleteEvent {
}
