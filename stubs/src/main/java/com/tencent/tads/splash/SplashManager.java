package com.tencent.tads.splash;

/** Stand-in for the Tencent tads ads SDK: no ads for this device. */
public class SplashManager {
}
