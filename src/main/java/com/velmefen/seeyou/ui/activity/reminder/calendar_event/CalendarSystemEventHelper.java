/*
 * Keeps one list of CalendarEventListener objects for the whole process and calls each of them
 * from notifyListeners. The holder class creates the single instance on the first getInstance
 * call. Adding skips null and listeners already in the list by equals, and removing skips null.
 * The CopyOnWriteArrayList loops over a snapshot, so a listener may add or remove listeners while
 * being notified.
 */
package com.velmefen.seeyou.ui.activity.reminder.calendar_event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理日历事件变化的监听器
 */
public class CalendarSystemEventHelper {

    private CopyOnWriteArrayList<CalendarEventListener> listeners;

    private CalendarSystemEventHelper() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public static CalendarSystemEventHelper getInstance() {
        return Holder.instance;
    }

    public synchronized void addListener(CalendarEventListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void notifyListeners() {
        if (listeners == null) {
            return;
        }
        for (CalendarEventListener eventListener : listeners) {
            eventListener.onEventChanged();
        }
    }

    public synchronized void removeListener(CalendarEventListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private static class Holder {
        static CalendarSystemEventHelper instance = new CalendarSystemEventHelper();
    }
}
