package com.quavolix.wukong.model;

import android.support.annotation.Keep;

import com.quavolix.anna.plugin.AntiAnna;

import java.io.Serializable;

/**
 * One event bound in the tracker's remote configuration: the view path and event type on a page
 * that, when met, are reported under eventID / eventName.
 */
@AntiAnna
@Keep
public class BindingEventItem implements Serializable {
    public String pageName;
    public String viewPath;
    public String eventType;
    public String eventID;
    public String eventName;

    public String getEventID() {
        return eventID;
    }

    public String getEventName() {
        return eventName;
    }
}
