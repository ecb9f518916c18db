/*
 * Carries either an error message or a context, not both: each constructor sets only its own field
 * and leaves the other null.
 */
package com.quavolix.eco.event;

import android.content.Context;

public class ShowTaePayErrorEventMessage {
    private String mErrMsg  ;
    private Context context ;
    public ShowTaePayErrorEventMessage(String mErrMsg) {
        this.mErrMsg = mErrMsg;
    }

    /**
     * When built this way, getErrMsg returns null and toString prints mErrMsg='null'.
     */
    public ShowTaePayErrorEventMessage(Context context) {
        this.context = context;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "ShowTaePayErrorEventMessage{" +
                "mErrMsg='" + mErrMsg + '\'' +
                '}';
    }
}
