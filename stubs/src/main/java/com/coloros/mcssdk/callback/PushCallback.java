package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;
import java.util.List;

/**
 * Stand-in for the OPPO (ColorOS) push SDK 2.x: no push service on this device, so no token and no messages.
 * <p>
 * Obfuscated callbacks: a(int, String) register, a(int) unregister, a/b/c/d/e/f/g/h/i(int, List) the
 * alias, tag and account results, b(int, String) push time, b(int, int) and a(int, int) the push and
 * notification status.
 */
public interface PushCallback {
    void a(int code, String result);

    void a(int code);

    void a(int code, List<SubscribeResult> list);

    void b(int code, List<SubscribeResult> list);

    void b(int code, String result);

    void b(int code, int status);

    void c(int code, List<SubscribeResult> list);

    void g(int code, List<SubscribeResult> list);

    void d(int code, List<SubscribeResult> list);

    void e(int code, List<SubscribeResult> list);

    void f(int code, List<SubscribeResult> list);

    void h(int code, List<SubscribeResult> list);

    void i(int code, List<SubscribeResult> list);

    void a(int code, int status);
}
