package com.oblatia.message.listener;

/**
 * Receives a counted number of messages; synchoronize tells that the count is the stored one.
 */
public interface OnCountListener {
    void OnResult(int count, boolean synchoronize);
}
