package com.cmic.sso.util;

/** Stand-in for the China Mobile one-tap sign-in SDK: no carrier sign-in here. */
public class Constant {
}
