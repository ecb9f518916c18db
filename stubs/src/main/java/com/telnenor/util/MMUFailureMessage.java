package com.telnenor.util;

import android.view.ViewGroup;

/**
 * Stand-in for the Alimama MMU (com.telnenor) ads SDK: why an ad request or show failed, with the
 * view it failed in.
 */
public class MMUFailureMessage {
    public enum TYPE {
        AdPlatform_Fail
    }

    private final TYPE type;
    private final String message;
    private ViewGroup view;

    public MMUFailureMessage(TYPE type, String message) {
        this.type = type;
        this.message = message;
    }

    public void setView(ViewGroup view) {
        this.view = view;
    }

    @Override
    public String toString() {
        return type + ": " + message;
    }
}
