/*
 * Serializable data holder with no logic: a list of BindingEventItem, an sdkEnableCondition string
 * and a list of TrackPageWhiteItem, each reachable as a public field or through plain getters and
 * setters.
 */
package com.quavolix.wukong.model;

import android.support.annotation.Keep;

import com.quavolix.anna.plugin.AntiAnna;

import java.io.Serializable;
import java.util.ArrayList;

@AntiAnna
@Keep
public class TraceDoorDataModel implements Serializable {
    public ArrayList<BindingEventItem> bindingEvents;
    public String sdkEnableCondition;
    public ArrayList<TrackPageWhiteItem> trackPageWhiteList;

    /**
     * The getters return the stored lists themselves, so a caller's changes show up in the model.
     */
    public ArrayList<BindingEventItem> getBindingEvents() {
        return bindingEvents;
    }

    public String getSdkEnableCondition() {
        return sdkEnableCondition;
    }

    public ArrayList<TrackPageWhiteItem> getTrackPageWhiteList() {
        return trackPageWhiteList;
    }

    public void setBindingEvents(ArrayList<BindingEventItem> bindingEvents) {
        this.bindingEvents = bindingEvents;
    }

    public void setSdkEnableCondition(String sdkEnableCondition) {
        this.sdkEnableCondition = sdkEnableCondition;
    }

    public void setTrackPageWhiteList(ArrayList<TrackPageWhiteItem> trackPageWhiteList) {
        this.trackPageWhiteList = trackPageWhiteList;
    }
}
