package com.telnenor.config;

/** Stand-in for the Alimama MMU (com.telnenor) ads SDK: the size class of a slot. */
public enum MMUSize {
    MMUBanner
}
