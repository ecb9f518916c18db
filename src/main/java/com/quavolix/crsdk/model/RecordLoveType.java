package com.quavolix.crsdk.model;

import android.text.TextUtils;

/**
 * One love-record action an ad's dialog_action list names; the record page matches the action a
 * user recorded against it.
 */
public class RecordLoveType {
    private final String type;

    private RecordLoveType(String type) {
        this.type = type;
    }

    /** The action named by one dialog_action entry, or null for an empty one. */
    public static RecordLoveType convert(String item) {
        if (TextUtils.isEmpty(item)) {
            return null;
        }
        return new RecordLoveType(item.trim());
    }

    public String getType() {
        return type;
    }
}
