/*
 * Event object that carries either an error message or a Context, never both, because each
 * constructor sets only its own field and leaves the other null. Callers must expect getErrMsg to
 * return null when the Context constructor was used, and getContext to return null in the other
 * case.
 */
package com.oblatia.ecobase.event;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShowTaePayErrorEventMessage {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String errMsg;
    private Context context;

    public ShowTaePayErrorEventMessage(String msg) {
        errMsg = msg;
    }
    public ShowTaePayErrorEventMessage(Context context) {
        this.context = context;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Context getContext(){
        return context;
    }

    @Override
    public String toString() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3595)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3595);
        }
        // Prints only errMsg, so an instance built from a Context shows mErrMsg='null'.
        return "ShowTaePayErrorEventMessage{" +
                "mErrMsg='" + errMsg + '\'' +
                '}';
    }
}
