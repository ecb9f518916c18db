/*
 * Empty serializable event with no fields; its type alone is the signal.
 */
package com.oblatia.ecomain.ui.sign.event;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ScrollToCeilingEvent implements Serializable {
}
