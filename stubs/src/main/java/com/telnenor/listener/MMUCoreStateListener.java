package com.telnenor.listener;

/** Stand-in for the Alimama MMU (com.telnenor) ads SDK: the state listener a banner adapter keeps. */
public interface MMUCoreStateListener {
}
