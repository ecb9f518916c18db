package com.tencent.tads.utility;

/** Stand-in for the Tencent tads ads SDK: no ads for this device. */
public class AdSetting {
}
