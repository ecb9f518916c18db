package com.oblatia.account.cmccsso;

/** Gets the phone number that the operator's one-tap sign-in reports for this device. */
public interface OnGetPhoneListener {
    void onGetPhone(String phone);
}
