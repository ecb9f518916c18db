package com.oblatia.period.base.listener;

/** The new value of a changed MMKV preference and whether it is to be synced to the server. */
public class OnMmkvSharedPreferenceChangeParam {
    private String value;
    private boolean syncRemote;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSyncRemote() {
        return syncRemote;
    }

    public void setSyncRemote(boolean syncRemote) {
        this.syncRemote = syncRemote;
    }
}
