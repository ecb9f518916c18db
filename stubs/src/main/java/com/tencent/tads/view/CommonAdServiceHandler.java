package com.tencent.tads.view;

/** Stand-in for the Tencent tads ads SDK: no ads for this device. */
public class CommonAdServiceHandler {
}
