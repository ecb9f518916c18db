/*
 * Callback that CalendarSystemEventHelper.notifyListeners runs on each registered listener.
 */
package com.velmefen.seeyou.ui.activity.reminder.calendar_event;

public abstract class CalendarEventListener {

    public abstract void onEventChanged();
}
