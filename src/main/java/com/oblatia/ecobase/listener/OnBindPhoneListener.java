package com.oblatia.ecobase.listener;

/**
 * Result of binding a phone number to the account.
 */
public interface OnBindPhoneListener {

    void onBindSuccess();

    void onBindFail();
}
