/*
 * Carries one dismiss flag set at construction; isDismiss returns it unchanged and toString prints
 * it under the field's own name.
 */
package com.oblatia.ecobase.event;

public class PaoPaoDismissEventMessage {
    private boolean mIsDissmiss  = false;

    public PaoPaoDismissEventMessage(boolean isDissmiss) {
        this.mIsDissmiss = isDissmiss;
    }

    public boolean isDismiss() {
        return mIsDissmiss;
    }

    @Override
    public String toString() {
        return "PaoPaoDismissEventMessage{" +
                "mIsDissmiss=" + mIsDissmiss +
                '}';
    }
}
