package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat is not installed here, so nothing is sent and no payment is made. */
public class WXAPIFactory {
}
