package com.xuanwu.jiyansdk;

/** Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here. */
public class GlobalAuthInfo {
}
