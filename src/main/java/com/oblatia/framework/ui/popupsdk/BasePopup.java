/*
 * An abstract popup that keeps a popup looked up by name and flags for dismissed and persistent.
 * Dismissing sets the flag and then notifies the PopupSDK singleton.
 */
package com.oblatia.framework.ui.popupsdk;

public abstract class BasePopup {

    private BasePopup popup;
    private boolean dismissed = false;
    private boolean persistent = false;

    protected abstract String getName();

    /**
     * The popup stays null until this runs, and each call replaces it with the lookup result.
     */
    public void loadPopup(String name) {
        popup = PopupSDK.getInstance().findPopup(name);
    }

    public BasePopup getPopup() {
        return popup;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void dismiss() {
        dismissed = true;

        PopupSDK.getInstance().onPopupDismissed(this);
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
}
