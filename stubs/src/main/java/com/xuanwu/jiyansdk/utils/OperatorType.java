package com.xuanwu.jiyansdk.utils;

/** Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here. */
public enum OperatorType {
    CMCC, CUCC, CTCC, UNKNOWN
}
