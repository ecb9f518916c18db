/*
 * A singleton that owns the one OPPO push adapter and tags its callbacks with push type 4.
 */
package com.oblatia.oppopushsdk.controller;

import com.oblatia.oppopushsdk.adapter.OppoPushAdapter;
import com.oblatia.pushsdk.controller.BasePushAdapterHelper;

public class OppoPushAdapterHelper extends BasePushAdapterHelper {
    private OppoPushAdapter adapter;

    public static OppoPushAdapterHelper getInstance() {
        // The Holder class loads on the first call, which gives lazy, thread-safe creation without
        // a lock.
        return OppoPushAdapterHelper.Holder.instance;
    }

    @Override
    public synchronized void prepareAdapter() {
        if (this.adapter == null) {
            this.adapter = new OppoPushAdapter();
        }
    }

    @Override
    public int getPushType(){
        return 4;
    }

    /**
     * Returns null until prepareAdapter has run. prepareAdapter is synchronized and creates the
     * adapter at most once.
     */
    @Override
    public OppoPushAdapter createAdapter() {
        return this.adapter;
    }

    private OppoPushAdapterHelper() {
    }

    private static class Holder {
        private static OppoPushAdapterHelper instance = new OppoPushAdapterHelper();

        private Holder() {
        }
    }
}
