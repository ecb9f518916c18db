package com.xiaomi.mipush.sdk;

import android.content.Context;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/** Stand-in for the Xiaomi push SDK (MiPush): no push service on this device, so no token and no messages. */
public class Logger {
    private static LoggerInterface logger;

    /** setLogger: the SDK's log lines go to this logger. */
    public static void a(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }
}
