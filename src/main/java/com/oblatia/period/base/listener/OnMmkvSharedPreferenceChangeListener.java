package com.oblatia.period.base.listener;

/** Told the key of an MMKV preference that changed (see MmkvSpChangeController). */
public interface OnMmkvSharedPreferenceChangeListener {
    void onSharedPreferenceChanged(String key);
}
