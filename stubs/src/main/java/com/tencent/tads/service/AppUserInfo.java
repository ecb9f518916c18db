package com.tencent.tads.service;

/** Stand-in for the Tencent tads ads SDK: no ads for this device. */
public class AppUserInfo {
}
