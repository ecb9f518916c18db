package com.netease.nis.bugrpt;

/** Stand-in for the NetEase bugrpt crash SDK: no crash server here. */
public class CrashHandler {
}
