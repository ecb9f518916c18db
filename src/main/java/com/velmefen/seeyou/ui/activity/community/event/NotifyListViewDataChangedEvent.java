package com.velmefen.seeyou.ui.activity.community.event;

/**
 * Asks the list of the activity with this hash code to redraw its rows.
 */
public class NotifyListViewDataChangedEvent {

    private final int activityHashCode;

    public NotifyListViewDataChangedEvent(int activityHashCode) {
        this.activityHashCode = activityHashCode;
    }

    public int getActivityHashCode() {
        return activityHashCode;
    }
}
