package com.oblatia.period.base.listener;

/** Told the key of an MMKV preference that changed, with its new value (see MmkvSpChangeController). */
public interface OnMmkvSharedPreferenceChangeListenerEx {
    void onSharedPreferenceChanged(String key, OnMmkvSharedPreferenceChangeParam param);
}
