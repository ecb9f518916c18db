package com.xuanwu.jiyansdk.utils;

/**
 * Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here.
 * <p>
 * Obfuscated: a(result, error) is called once the operation is over.
 */
public interface CompletionCallback {
    <T> void a(T result, JiYanException e);
}
