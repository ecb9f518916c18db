/*
 * Carries new text for the eco tab exactly as given, read back through getEcoTabText; toString
 * prints it in quotes.
 */
package com.quavolix.eco.event;

public class TabTextEcoUpdateEventMessage {
    private String mEcoTabText;

    public TabTextEcoUpdateEventMessage(String mEcoTabText) {
        this.mEcoTabText = mEcoTabText;
    }

    public String getEcoTabText() {
        return mEcoTabText;
    }

    @Override
    public String toString() {
        return "TabTextEcoUpdateEventMessage{" +
                "mEcoTabText='" + mEcoTabText + '\'' +
                '}';
    }
}
