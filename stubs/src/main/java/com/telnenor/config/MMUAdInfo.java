package com.telnenor.config;

import android.view.ViewGroup;

import com.telnenor.mobile.sdk.config.system.MMLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: no ads for this device, so nothing here
 * creates one.
 * <p>
 * One delivered ad: its type a, its text b, its image URL d, its content fields and extras (read
 * by a(key)), a(view), which reports the view that shows it, and b(), which reports a click.
 */
public class MMUAdInfo {
    /** The ad's type. */
    public int a;
    /** The ad's text. */
    public String b;
    /** The ad's image URL. */
    public String d;
    private final Map<String, String> extras = new HashMap<>();

    public Map<String, String> getExtras() {
        return extras;
    }

    /** The content field or extra named key, or null. */
    public String a(String key) {
        return extras.get(key);
    }

    /** Reports that view now shows this ad; there is no ad service here to tell. */
    public void a(ViewGroup view) {
        MMLog.info("impression of ad type " + a + " not reported: no ad service on this device");
    }

    /** Reports a click; there is no ad service here to tell. */
    public void b() {
        MMLog.info("click on ad type " + a + " not reported: no ad service on this device");
    }
}
