package com.quavolix.wukong.model;

import android.support.annotation.Keep;

import com.quavolix.anna.plugin.AntiAnna;

import java.io.Serializable;

/**
 * A page whose views the tracker may report exposures of.
 */
@AntiAnna
@Keep
public class TrackPageWhiteItem implements Serializable {
    public String pageName;
}
