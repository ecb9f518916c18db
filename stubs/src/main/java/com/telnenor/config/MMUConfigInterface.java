package com.telnenor.config;

import com.telnenor.mobile.sdk.config.MmuProperties;

/** Stand-in for the Alimama MMU (com.telnenor) ads SDK: what gives an adapter its slot settings. */
public interface MMUConfigInterface {
    MmuProperties getProperties();
}
