package com.velmefen.seeyou.ui.activity.community.event;

/** Edit mode of the collect list changed. */
public class EcoEditEvent {
    public boolean showEditButton;
    public boolean resetEditText;

    public EcoEditEvent(boolean showEditButton, boolean resetEditText) {
        this.showEditButton = showEditButton;
        this.resetEditText = resetEditText;
    }
}
