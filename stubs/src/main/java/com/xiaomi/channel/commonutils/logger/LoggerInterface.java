package com.xiaomi.channel.commonutils.logger;

/** Stand-in for the Xiaomi push SDK (MiPush): no push service on this device, so no token and no messages. */
public class LoggerInterface {
}
