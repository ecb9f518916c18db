package com.xuanwu.jiyansdk.utils;

/** Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here. */
public class CompletionCallback {
}
