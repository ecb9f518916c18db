package com.allenliu.versionchecklib.v2.callback;

/** Stand-in for the allenliu version checker: no update is offered here. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
