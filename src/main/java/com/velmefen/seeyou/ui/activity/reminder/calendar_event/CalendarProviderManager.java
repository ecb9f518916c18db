/*
 * Writes reminder events into the Android calendar provider, inside one local calendar tied to a
 * fixed account name. getCalendarId finds that calendar by account name, making it visible if it
 * is hidden, or creates it, and keeps the id in a static cache. addCalendarEvent uses that id to
 * insert an event and then one alert reminder for it. Each add and delete method first calls
 * hasCalendarPermission, which fails below API 24 or without WRITE_CALENDAR, and returns
 * RESULT_NO_PERMISSION when it fails. deleteLocalCalendars clears the cache, so the next lookup
 * queries or creates the calendar again.
 */
package com.velmefen.seeyou.ui.activity.reminder.calendar_event;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.oblatia.sdk.core.LogUtils;

import java.util.TimeZone;

public class CalendarProviderManager {

    /**
     * 无权限
     */
    public static final int RESULT_NO_PERMISSION = -2;

    private static String calendarAppName = "SampleApp";

    /**
     * The account name is the key: the lookup matches on it, a created calendar carries it, and
     * both bulk deletes select by it.
     */
    private static String calendarAccountName = "QuavoLix_Calendar";

    private static String calendarDisplayName = "SampleApp_Remind";

    /**
     * 添加日历事件
     * @param context
     * @param calendarEvent 日历事件对象
     * @return 如果添加成功则返回插入事件id，否则返回-1
     */
    public static long addCalendarEvent(Context context, CalendarEvent calendarEvent) {
        if (!hasCalendarPermission(context)) { return RESULT_NO_PERMISSION; }

        long calId = getCalendarId(context);
        // A negative id is passed straight through, so the caller sees -1 for a failed calendar
        // insert and -2 for a missing permission.
        if (calId < 0) { return calId; }

        Uri eventUri = CalendarContract.Events.CONTENT_URI;
        Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        fillEventValues(calendarEvent, values);

        Uri eventID = context.getContentResolver().insert(eventUri, values);
        // A null insert result means the provider did not store the event, so no reminder is
        // attempted.
        if (eventID == null) { return -1; }

        long eventId = ContentUris.parseId(eventID);

        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminderValues.put(CalendarContract.Reminders.MINUTES, calendarEvent.q()); // 设置事件提醒方式为：通知警报，在事件到期前哪分钟提醒
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminderUri1 = context.getContentResolver().insert(reminderUri, reminderValues);
        if (reminderUri1 == null) { return -1; }

        return eventId;
    }

    /**
     * 查询本应用的日历id
     * @param context
     * @return 成功获取日历id则返回日历id,否则返回-1
     */
    private static long queryCalendarId(Context context) {
        // Goes through the calendar rows and takes the first whose account_name equals
        // calendarAccountName; with no match, an empty table or a null cursor, id stays -1.
        long id = -1;
        try {
            if (!hasCalendarPermission(context)) { return RESULT_NO_PERMISSION; }

            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String mAccountName = cursor.getString(cursor.getColumnIndex("account_name"));
                    // equals is called on the column value, so a null account name in a row read
                    // before the match throws, and the catch below then returns -1.
                    if (mAccountName.equals(calendarAccountName)) {
                        int mVisible = cursor.getInt(cursor.getColumnIndex("visible"));
                        int mId = cursor.getInt(cursor.getColumnIndex("_id"));
                        if (mVisible != 1) {
                            // A hidden calendar is made visible before its id is returned, so
                            // events added to it show up in calendar apps.
                            setCalendarVisible(context, mId);
                        }
                        id = mId;
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from the query or from a row, gives -1 and not the permission code.
            id = -1;
        }
        return id;
    }

    /**
     * 判断是否有读写日历权限
     * @param context
     * @return 如果系统支持日历，并且有权限则返回true,否则返回false
     */
    private static boolean hasCalendarPermission(Context context){
        if(!isSystemCalendarSupported()){
            return false;
        }
        // Below API 23 permissions are granted at install time, so there is no runtime check;
        // isSystemCalendarSupported has already rejected anything below 24.
        if (Build.VERSION.SDK_INT >= 23) {
            int isHasPermission = context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR);
            if(isHasPermission != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * 创建一个本地日历
     * @param context
     * @return
     */
    private static long createLocalCalendar(Context context) {
        // Returns the new row id, -1 when the insert returns null, or RESULT_NO_PERMISSION.
        long calendarId = -1;
        if (hasCalendarPermission(context)) {
            Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;

            ContentValues value = new ContentValues();
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            value.put(CalendarContract.Calendars.NAME, calendarAppName);
            value.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarAccountName);
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
            value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            value.put(CalendarContract.Calendars.VISIBLE, 1);
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            value.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1);
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarAccountName);
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);

            value.put(CalendarContract.Calendars.MAX_REMINDERS, 8); // 最大提醒条数
            value.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2,3,4"); // 警报与提醒方式
            value.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2"); // 参与者与可用性
            value.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2"); // 嘉宾类型

            // The provider accepts a new calendar only from a caller acting as a sync adapter, and
            // the account name and type in the URI must match the ones in the values.
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarAccountName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();

            if(hasCalendarPermission(context)) {
                Uri resultUri = context.getContentResolver().insert(calendarUri, value);
                calendarId = resultUri == null ? -1 : ContentUris.parseId(resultUri);
            }else{
                calendarId =  RESULT_NO_PERMISSION;
            }
        }else{
            calendarId =  RESULT_NO_PERMISSION;
        }
        return calendarId;

    }

    /**
     * Returns the number of event rows deleted.
     */
    public static int deleteCalendarEvents(Context context) {
        if (!hasCalendarPermission(context)) {
            return RESULT_NO_PERMISSION;
        }
        Uri calendarEventUri = CalendarContract.Events.CONTENT_URI;
        Uri calendarRemindersUri = CalendarContract.Reminders.CONTENT_URI;
        // Provider row ids are never -1, so the _ID clause drops no row; in effect every event of
        // this app's calendar account is selected.
        String selection = "(" + CalendarContract.Events._ID + " != ?" + ")" + " AND (" + CalendarContract.Events.ACCOUNT_NAME + " = ?" + ")";
        String[] selectionArgs = { String.valueOf(-1), calendarAccountName };
        return context.getContentResolver().delete(calendarEventUri, selection, selectionArgs);
    }

    /**
     * 删除本地日历
     * @param context
     * @return 返回受影响的行数
     */
    public static int deleteLocalCalendars(Context context) {
        if (!hasCalendarPermission(context)) {
            return RESULT_NO_PERMISSION;
        }
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        String selection = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?)" + " AND ("
                + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
        String[] selectionArgs = { calendarAccountName, CalendarContract.ACCOUNT_TYPE_LOCAL };
        int affectedLine = context.getContentResolver().delete(calendarUri, selection, selectionArgs);
        // The cache is cleared so that a later getCalendarId does not return the id of the
        // calendar just deleted.
        cachedCalendarId = -1;
        return affectedLine;
    }

    /**
     * 删除指定日历事件及其提醒
     * @param context
     * @param eventId 事件id
     * @return 删除结果>0 则删除成功，返回受影响的行数。删除异常则返回负数
     */
    public static int deleteCalendarEvent(Context context, long eventId) {
        if (!hasCalendarPermission(context)) {
            return RESULT_NO_PERMISSION;
        }
        int result = -1;
        Uri calendarUri = CalendarContract.Events.CONTENT_URI;
        Uri reminderRui = CalendarContract.Reminders.CONTENT_URI;
        String selection = "(" + CalendarContract.Events._ID + " = ?" + ")";
        String[] selectionArgs = { String.valueOf(eventId) };

        // 删除事件
        int result1 = context.getContentResolver().delete(calendarUri, selection, selectionArgs);
        // 删除事件的提醒
        String selection1 = "(" + CalendarContract.Reminders.EVENT_ID + " = ?" + ")";
        // The reminder delete uses the same selectionArgs, which holds only the event id.
        int result2 = context.getContentResolver().delete(reminderRui, selection1, selectionArgs);

        // Sum of the two counts. One event with two reminders gives 1+2 = 3. One
        // event with no reminder gives 1.
        result = result1 + result2;
        return result;
    }

    /**
     * -1 means not known yet. Any negative value, including RESULT_NO_PERMISSION, makes
     * getCalendarId look again on its next call. Only getCalendarId and deleteLocalCalendars write
     * this field.
     */
    private static long cachedCalendarId = -1;

    /**
     * 获取本地日历Id 先从缓存中读取。如果没有，则从数据库表中读取 如果数据表表中也没有，则创建一个本地日历
     * @param context
     * @return
     */
    public static synchronized long getCalendarId(Context context) {
        // Synchronized on the class, so two callers cannot both find no calendar and each create
        // one. Example: the query finds nothing (-1), createLocalCalendar inserts a calendar and
        // returns 7, 7 is cached, and later calls return 7 without any query.
        if (cachedCalendarId < 0) {
            cachedCalendarId = queryCalendarId(context);
            if (cachedCalendarId < 0) {
                cachedCalendarId = createLocalCalendar(context);
            }
        }
        return cachedCalendarId;
    }

    /**
     * 构建成RecurrenceRule
     * @param recurrenceRule
     * @param startTime
     * @param endTime
     * @return
     */
    private static String buildRecurrenceRule(String recurrenceRule, long startTime, long endTime) {
        StringBuilder sb = new StringBuilder();
        int length = sb.length();
        sb.delete(0, length);
        // Only the exact rule strings below are completed, and any other string, even one that
        // differs only in spacing, is returned as given. A switch on a null String throws, which
        // fillEventValues prevents by checking for null first.
        switch (recurrenceRule) {
            case "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TH;UNTIL=":
            case "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TU;UNTIL=":
            case "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=WE;UNTIL=":
            case "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SA;UNTIL=":
            case "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SU;UNTIL=":
            case "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO;UNTIL=":
            case "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=FR;UNTIL=":
                // These weekly rules end in UNTIL=, and the end time formatted by
                // CalendarEventUtil.e is appended to finish them.
                return sb.append(recurrenceRule).append(CalendarEventUtil.e(endTime)).toString();
            case "FREQ=WEEKLY;INTERVAL=2;WKST=SU;BYMONTHDAY =":
                // This rule gets the start time through CalendarEventUtil.c and then an UNTIL part
                // built from the end time.
                return sb.append(recurrenceRule).append(CalendarEventUtil.c(startTime)).append("; UNTIL = ")
                        .append(CalendarEventUtil.e(endTime)).toString();
            default:
                return recurrenceRule;
        }
    }

    /**
     * 判断系统是否支持系统日历
     * @return
     */
    public static boolean isSystemCalendarSupported() {
        // API 24 is the cut-off, so below it every add and delete method returns
        // RESULT_NO_PERMISSION. A log line is written on each call, and every permission check
        // makes one.
        if (Build.VERSION.SDK_INT >= 24) {
            LogUtils.i("CalendarProviderManager", "使用系统日历功能");
            return true;
        } else {
            LogUtils.i("CalendarProviderManager", "不使用系统日历功能");
            return false;
        }
    }


    /**
     * 填充日历事件属性
     * @param calendarEvent
     * @param values
     */
    private static void fillEventValues(CalendarEvent calendarEvent, ContentValues values) {
        // The same v and h values are used for DTSTART and DTEND and as the start and end passed
        // to buildRecurrenceRule.
        values.put(CalendarContract.Events.DTSTART, calendarEvent.v());
        values.put(CalendarContract.Events.DTEND, calendarEvent.h());
        values.put(CalendarContract.Events.TITLE, calendarEvent.x());
        values.put(CalendarContract.Events.DESCRIPTION, calendarEvent.e());
        values.put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.j());
        // The event time zone is the device's default at the moment of insert.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT);
        values.put(CalendarContract.Events.STATUS,0);
        // Set because addCalendarEvent inserts a reminder right after the event.
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        String rrule = calendarEvent.t();
        // An event without a rule gets no RRULE and so happens once.
        if(rrule != null) {
            rrule = buildRecurrenceRule(rrule, calendarEvent.v(), calendarEvent.h());
            values.put(CalendarContract.Events.RRULE, rrule);
        }
    }

    /**
     * 设置日历可见
     * @param context
     * @param calId
     * @return
     */
    @SuppressLint("MissingPermission")
    private static long setCalendarVisible(Context context, int calId) {
        // Returns the number of rows updated; queryCalendarId ignores it.
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        String selection = "(" + CalendarContract.Calendars._ID + " = ?" + ")";
        String[] selectionArgs = {String.valueOf(calId)};
        int affectedRow = context.getContentResolver().update(calendarUri, values, selection, selectionArgs);
        return affectedRow;
    }
}
