package com.oblatia.pushsdk.model;

import android.content.Intent;

/** A notification tap kept until a push callback is there to take it: its channel and intent. */
public class PushCacheModel {
    private int type;
    private Intent intent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
