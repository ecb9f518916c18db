package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the Xiaomi push SDK (MiPush): no push service on this device, so no token and no messages.
 * <p>
 * Obfuscated: a(String) sets the tag, a(String, Throwable) and b(String) log.
 */
public interface LoggerInterface {
    void a(String content);

    void a(String content, Throwable t);

    void b(String content);
}
