/*
 * Holds APM settings: an on/off flag, an interval in milliseconds and an event list. The
 * constructor fills the flag and interval from the "apm" entry returned by the IDoor protocol,
 * using the framework's global context.
 */
package com.oblatia.framework.statistics.apm.controller;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.IDoor;
import com.oblatia.framework.summer.ProtocolInterpreter;

import org.json.JSONObject;

@Deprecated
public class Config {
    // interval 的下限，只接受大于该值的 interval
    public static final int MIN_INTERVAL = 3*60*1000;

    public boolean enabled = true;
    /**
     * Defaults to 180000 ms, which is three minutes.
     */
    public int interval =MIN_INTERVAL;
    public String[] events = new String[0];

    public void setInterval(int interval) {
        // The check is strict: 180000 itself, or the 0 that optInt returns for a missing key,
        // leaves the interval at 180000.
        if(interval> MIN_INTERVAL) {
            this.interval = interval;
        }
    }

    public Config(){
        IDoor door = ProtocolInterpreter.getDefault().create(IDoor.class);
        Context context = QuavolixFramework.getContext();
        enabled = door.getStatus(context,"apm");
        JSONObject jsonObject = door.getValue(context,"apm");
        if(jsonObject!=null){
            int interval =  jsonObject.optInt("interval");
            setInterval(interval);
        }

    }



}
