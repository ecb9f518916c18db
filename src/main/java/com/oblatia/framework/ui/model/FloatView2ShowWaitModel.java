/*
 * Bundles what one floating view display needs: a listener, the FloatView2Model content, a
 * duration and the Activity to show it in. It is a plain holder with getters and setters and no
 * logic of its own.
 */
package com.oblatia.framework.ui.model;

import android.app.Activity;

import com.oblatia.framework.ui.views.FloatView2Util;

import java.io.Serializable;

public class FloatView2ShowWaitModel implements Serializable {

    private FloatView2Util.OnFloatView2Listener listener;
    private FloatView2Model floatView2Model;
    /**
     * Stored as given, with no unit or range checked here.
     */
    private int duration;
    /**
     * Keeps a strong reference to the Activity for as long as this model is held.
     */
    private Activity activity;
    
    public Activity getActivity() {
        return activity;
    }
    public int getDuration() {
        return duration;
    }
    public FloatView2Model getFloatView2Model() {
        return floatView2Model;
    }
    public FloatView2Util.OnFloatView2Listener getListener() {
        return listener;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public void setFloatView2Model(FloatView2Model floatView2Model) {
        this.floatView2Model = floatView2Model;
    }
    public void setListener(FloatView2Util.OnFloatView2Listener listener) {
        this.listener = listener;
    }
}
