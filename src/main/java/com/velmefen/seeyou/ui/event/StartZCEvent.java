/*
 * Empty Serializable marker type; @Keep stops shrinking from removing or renaming it.
 */
package com.velmefen.seeyou.ui.event;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class StartZCEvent implements Serializable {

}
