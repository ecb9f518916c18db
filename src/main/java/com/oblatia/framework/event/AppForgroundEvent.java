package com.oblatia.framework.event;

/**
 * Posted when the app comes to the foreground; isTaskResume tells a resumed task from a new start,
 * activityName names the activity that brought it there when the poster knows it.
 */
public class AppForgroundEvent {
    public boolean isTaskResume;
    public String activityName;

    public AppForgroundEvent(String activityName) {
        this.activityName = activityName;
    }

    public AppForgroundEvent(boolean isTaskResume) {
        this.isTaskResume = isTaskResume;
    }
}
