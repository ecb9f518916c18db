/*
 * Carries the URL of a PaoPao to show. It is stored as given, may be null, and toString prints it
 * in quotes.
 */
package com.quavolix.eco.event;

public class ShowPaoPaoEventMessage {
    private String mPaoPaoUrl  ;

    public ShowPaoPaoEventMessage(String mPaoPaoUrl) {
        this.mPaoPaoUrl = mPaoPaoUrl;
    }

    public String getPaoPaoUrl() {
        return mPaoPaoUrl;
    }

    @Override
    public String toString() {
        return "ShowPaoPaoEventMessage{" +
                "mPaoPaoUrl='" + mPaoPaoUrl + '\'' +
                '}';
    }


}
