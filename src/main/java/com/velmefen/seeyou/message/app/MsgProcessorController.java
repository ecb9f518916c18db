/*
 * Holds the IMsgProcessorGetter installed by MsgModuleController.init and forwards processor
 * lookups to it, returning null when none is set.
 */
package com.velmefen.seeyou.message.app;

import android.content.Context;

import com.oblatia.message.push.MsgProcessor;
import com.oblatia.pushsdk.model.PushMsgModel;

public class MsgProcessorController {
    
    private static MsgProcessorController instance;

    public static MsgProcessorController getInstance() {
        if (instance == null) {
            synchronized (MsgProcessorController.class) {
                if (instance == null)
                    instance = new MsgProcessorController();
            }
        }
        return instance;
    }

    /**
     * Static, so the getter set through any instance is the one getInstance's instance uses.
     */
    private static IMsgProcessorGetter processorGetter;

    public MsgProcessorController() {
        super();
    }

    public void setProcessorGetter(IMsgProcessorGetter processorGetter) {
        this.processorGetter = processorGetter;
    }

    /**
     * Null means no getter or no processor for this message; callers must check.
     */
    public MsgProcessor getProcessor(Context context, PushMsgModel pushMsgModel) {
        return processorGetter != null ? processorGetter.getProcessor(context, pushMsgModel) : null;
    }
}
