package com.oblatia.message.ui.msg.fuli;

import android.content.Context;

import com.oblatia.period.base.manager.SeeyouManager;

/**
 * The welfare box's requests, with the common protocol headers of the given context.
 */
public class FuliManager extends SeeyouManager {

    public FuliManager(Context context) {
        super(context);
    }
}
