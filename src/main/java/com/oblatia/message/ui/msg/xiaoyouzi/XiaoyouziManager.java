package com.oblatia.message.ui.msg.xiaoyouzi;

import android.content.Context;

import com.oblatia.period.base.manager.SeeyouManager;

/**
 * The assistant box's requests, with the common protocol headers of the given context.
 */
public class XiaoyouziManager extends SeeyouManager {

    public XiaoyouziManager(Context context) {
        super(context);
    }
}
