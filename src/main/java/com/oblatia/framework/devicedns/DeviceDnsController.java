package com.oblatia.framework.devicedns;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;

import java.util.UUID;

/**
 * The device's "dna": an id made once on this install and kept, sent with statistics ("dna") and
 * share signatures. init() loads it, or makes and stores it on first run.
 */
public class DeviceDnsController {
    private static final String PREF_NAME = "device_dns";
    private static final String KEY_DNA = "dna";
    private static final DeviceDnsController instance = new DeviceDnsController();
    private volatile String dna;

    public static DeviceDnsController getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (dna != null) {
            return;
        }
        Context context = QuavolixFramework.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_DNA, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DNA, saved).apply();
        }
        dna = saved;
    }

    /** The dna once init has run; empty before. */
    public String getDna() {
        return dna == null ? "" : dna;
    }
}
