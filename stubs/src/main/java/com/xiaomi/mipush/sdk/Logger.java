package com.xiaomi.mipush.sdk;

/** Stand-in for the Xiaomi push SDK (MiPush): no push service on this device, so no token and no messages. */
public class Logger {
}
