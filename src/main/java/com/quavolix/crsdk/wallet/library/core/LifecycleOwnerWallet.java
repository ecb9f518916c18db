/*
 * Abstract wallet whose host view is a LifecycleOwner; its onCreate only defers to the base hook
 * and adds no behaviour.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.support.annotation.NonNull;

public abstract  class LifecycleOwnerWallet extends BaseWallet<LifecycleOwner> {

    @Override
    protected void onCreate(@NonNull LifecycleOwner fragment, Bundle savedInstanceState) {
        super.onCreate(fragment, savedInstanceState);

    }
}
