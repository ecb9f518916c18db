package com.allenliu.versionchecklib.callback;

/** Stand-in for the allenliu version checker: no update is offered here. */
public interface OnCancelListener {
    void onCancel();
}
