/*
 * Holds one boolean flag. The constructor sets it, and the getter and setter read and change it
 * afterwards.
 */
package com.oblatia.youzijie.event;

public class BackPreviousTabEvent {
    boolean backPreviousTab;

    public BackPreviousTabEvent(boolean backPreviousTab) {
        this.backPreviousTab = backPreviousTab;
    }

    public boolean getBackPreviousTab() {
        return backPreviousTab;
    }

    public void setBackPreviousTab(boolean backPreviousTab) {
        this.backPreviousTab = backPreviousTab;
    }
}
