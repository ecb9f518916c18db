package com.oblatia.framework.event;

/** Posted when the app comes to the foreground; isTaskResume tells a resumed task from a new start. */
public class AppForgroundEvent {
    public boolean isTaskResume;

    public AppForgroundEvent(boolean isTaskResume) {
        this.isTaskResume = isTaskResume;
    }
}
