/*
 * Gives the app a lazily created singleton entry point into the message module. login resolves the
 * IMessageinFunction implementation through ProtocolInterpreter on every call and forwards to it.
 */
package com.oblatia.youzijie.message;

import android.os.Bundle;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.period.base.listener.OnPushReceiverListener;
import com.oblatia.period.base.listener.OnPushRegListener;

public class MessageinFunctionHelper {

    public static MessageinFunctionHelper messageGetter;

    public static MessageinFunctionHelper get() {
        if (messageGetter == null) {
            messageGetter = new MessageinFunctionHelper();
        }
        return messageGetter;
    }

    public void init(Bundle bundle, OnPushRegListener pushRegListener, OnPushReceiverListener mOnPushReceiverListener) {
    }

    public void login(int userId, boolean isOnLine) {
        try {
            // User ids of zero or less are dropped. Exceptions from resolving or calling the
            // protocol are caught and printed, so they do not reach the caller.
            if (userId<=0){
                return;
            }
            ProtocolInterpreter.getDefault().create(IMessageinFunction.class).login(userId,isOnLine);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void logout() {
    }

}
