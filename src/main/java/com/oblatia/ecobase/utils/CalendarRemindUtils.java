/*
 * Writes app reminders into the Android calendar provider through ContentResolver inserts, deletes
 * and queries. Each add method first resolves a calendar id through getOrCreateCalendarId, which
 * queries the calendars table and, when that yields no row, inserts a local calendar as a sync
 * adapter before querying again. addCalendarEvent and addEventWithUrl then insert the event, save
 * its row id under the model id through EcoSPHepler, and attach a reminder at the start time;
 * addCalendarEvent also writes an RRULE built by putRecurrenceRule. removeCalendarEvent reads that
 * saved id, or falls back to matching start time and title through findEventId, and deletes the
 * row. The public int methods return 100 on success and 102 on failure.
 */
package com.oblatia.ecobase.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarRemindUtils {
    private static final String TAG = CalendarRemindUtils.class.getSimpleName();
    /**
     * These account and calendar values are read only by createLocalCalendar; the account name is
     * also used as the owner account and as a query parameter on the insert URI.
     */
    private static String calendarName = "shopping_calendar";
    private static String accountName = "reminder@mail.example";
    private static String accountType = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static String displayName = "购物日历账户";
    /**
     * BYDAY codes indexed so that 0 is Sunday, which matches how putRecurrenceRule reduces each
     * weekday value modulo 7.
     */
    private static final String[] weekDays = {
            "SU", "MO", "TU", "WE", "TH", "FR", "SA"
    };

    /**
     * Inserts one calendar row and returns its new id, or -1 when the provider returns no URI; the
     * calendar time zone is the device default at call time.
     */
    private static long createLocalCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.NAME, calendarName);
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        cv.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        cv.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // The calendars table accepts inserts from sync adapters, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the same account name and type that are put in the
        // values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        Uri resultUri = context.getContentResolver().insert(calendarUri, cv);
        return resultUri == null ? -1 : ContentUris.parseId(resultUri);
    }

    /**
     * Returns 102 when no calendar id is found, an insert returns no URI, or any step throws, such
     * as an unparsable time, a non-numeric rule value or a null repeat_rule or repeat_end_time.
     */
    public static int addCalendarEvent(CalendaRemindModel calendaRemindModel) {
        Context context = QuavolixFramework.getContext();
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return 102;
        }
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.TITLE, calendaRemindModel.title);
            // An empty url still leaves the separating space, e.g. des "Sale" with no url gives
            // "Sale ".
            String description = calendaRemindModel.des + " " + (TextUtils.isEmpty(calendaRemindModel.url) ? "" : calendaRemindModel.url);
            event.put(CalendarContract.Events.DESCRIPTION, description);

            long startMills = CalendarUtil.stringToCalendar(calendaRemindModel.start_time).getTimeInMillis();
            long endMills = CalendarUtil.stringToCalendar(calendaRemindModel.end_time).getTimeInMillis();

            event.put(CalendarContract.Events.DTSTART, startMills);
            // A repeat_rule of "0" is a single event with a fixed end; any other value stores the
            // length as a duration, since a recurring event row is described by DTSTART plus
            // DURATION. For a one-hour slot endMills - startMills is 3600000 ms, giving "P3600S".
            if (calendaRemindModel.repeat_rule.equals("0")) {
                event.put(CalendarContract.Events.DTEND, endMills);
            } else {
                event.put(CalendarContract.Events.DURATION, "P" + ((endMills - startMills) / 1000) + "S");
            }
            // 是否有提醒
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // 这个是时区，必须有，
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // Runs after DTSTART and the end or duration are set; it only adds RRULE to the same
            // values, and adds nothing when repeat_rule is "0" or a weekly or monthly rule has no
            // days.
            putRecurrenceRule(calendaRemindModel, event);

            Uri resultUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (resultUri == null) {
                return 102;
            }
            // 保存日历id
            EcoSPHepler.getShareInstance().saveCalendarEventId(calendaRemindModel.id, ContentUris.parseId(resultUri));

            // 设置提醒时间的逻辑
            ContentValues reminders = new ContentValues();
            // The event id is saved before this reminder insert, so a failed reminder returns 102
            // while the event row and its saved id remain. MINUTES 0 makes the alert fire at the
            // event start.
            reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(resultUri));
            reminders.put(CalendarContract.Reminders.MINUTES, 0);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri reminderUri = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"),
                    reminders);
            if (reminderUri == null) {
                return 102;
            }


        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            return 102;
        }
        LogUtils.info(TAG, "addCalendarEvent: 添加日历提醒" + calendaRemindModel.id);
        return 100;
    }


    /**
     * 创建日历事件
     */
    public static void addEventWithReminder(String title, long startMills, long endMills, int minutes) {
        // Follows the same calendar lookup as the other add methods but reports nothing: each
        // failure simply returns, and no event id is saved, so removeCalendarEvent can reach such
        // an event only through the start time and title search.
        Context context = QuavolixFramework.getContext();
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            // 获取日历失败直接返回
            return;
        }

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("calendar_id", calId);

        // The Calendar round trip gives back the same millisecond values it was set to, so
        // startMills and endMills are stored unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMills);
        long start = calendar.getTime().getTime();

        calendar.setTimeInMillis(endMills);
        long end = calendar.getTime().getTime();
        event.put("dtstart", start);
        event.put("dtend", end);
        // 是否有提醒
        event.put("hasAlarm", 1);
        // 这个是时区，必须有，
        event.put("eventTimezone", TimeZone.getDefault().getID());
        // 插入返回uri
        Uri newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
        if (newEvent == null) {
            // 添加日历失败直接返回
            return;
        }
        // 事件提醒的设定
        ContentValues values = new ContentValues();
        // The reminder row links to the event by the id parsed from the new event URI; minutes is
        // how long before dtstart the alert fires, e.g. 15 gives an alert a quarter hour before
        // the start.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 延前提醒
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), values);
        if (uri == null) {
            // 添加闹钟提醒失败直接返回
            return;
        }
    }

    /**
     * 添加日历提醒
     */
    public static int addEventWithUrl(CalendaRemindModel calendaRemindModel) {
        // Same flow and return codes as addCalendarEvent, but it always writes DTEND and never an
        // RRULE, so the event occurs once.
        Context context = QuavolixFramework.getContext();
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return 102;
        }
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.TITLE, calendaRemindModel.title);
            String urlStr = "";
            if (!TextUtils.isEmpty(calendaRemindModel.url)) {
                urlStr = calendaRemindModel.url;
            }
            String description = calendaRemindModel.des + " " + urlStr;
            event.put(CalendarContract.Events.DESCRIPTION, description);

            long startMills = CalendarUtil.stringToCalendar(calendaRemindModel.start_time).getTimeInMillis();
            long endMills = CalendarUtil.stringToCalendar(calendaRemindModel.end_time).getTimeInMillis();
            event.put(CalendarContract.Events.DTSTART, startMills);
            event.put(CalendarContract.Events.DTEND, endMills);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            Uri resultUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (resultUri == null) {
                return 102;
            }
            // 保存日历id
            EcoSPHepler.getShareInstance().saveCalendarEventId(calendaRemindModel.id, ContentUris.parseId(resultUri));

            // 设置提醒时间的逻辑
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(resultUri));
            reminders.put(CalendarContract.Reminders.MINUTES, 0);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri reminderUri = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"),
                    reminders);
            if (reminderUri == null) {
                return 102;
            }


        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            return 102;
        }
        LogUtils.info(TAG, "addCalendarEvent: 添加日历提醒" + calendaRemindModel.id);
        return 100;
    }

    /**
     * Builds the RRULE text from repeat_rule and writes it into event; it returns without writing
     * anything when repeat_rule is "0" or a weekly or monthly list is null or empty. A non-numeric
     * day value throws NumberFormatException to the caller.
     */
    private static void putRecurrenceRule(CalendaRemindModel calendaRemindModel, ContentValues event) {
        StringBuilder recurrenceRule = new StringBuilder();
        recurrenceRule.append("FREQ=");
        switch (calendaRemindModel.repeat_rule) {
            case "0": {
                return;
            }
            case "1": {
                recurrenceRule.append("DAILY");
                // rule_day must be numeric; e.g. "2" gives "FREQ=DAILY;INTERVAL=2", repeating
                // every other day.
                int interval = Integer.parseInt(calendaRemindModel.rule_day);
                recurrenceRule.append(";INTERVAL=");
                recurrenceRule.append(interval);
            }
            break;
            case "2": {
                recurrenceRule.append("WEEKLY");
                List<String> weekDayList = calendaRemindModel.rule_week;
                if (weekDayList == null || weekDayList.size() == 0) {
                    return;
                }
                recurrenceRule.append(";BYDAY=");
                for (int i = 0; i < weekDayList.size(); i++) {
                    // e.g. values "1", "3", "7" give "BYDAY=MO,WE,SU", since 7 % 7 is 0.
                    int tempDay = Integer.parseInt(weekDayList.get(i)) % 7;
                    // Values are taken modulo 7, so 0 and 7 give SU and 1 to 6 give MO to SA; a
                    // negative value adds no day code.
                    if (tempDay >= 0 && tempDay < weekDays.length) {
                        recurrenceRule.append(weekDays[tempDay]);
                    }
                    // The comma is added for every entry except the last, even when that entry
                    // produced no day code.
                    if (i != weekDayList.size() - 1) {
                        recurrenceRule.append(",");
                    }
                }
            }
            break;
            case "3": {
                recurrenceRule.append("MONTHLY");
                List<String> monthDayList = calendaRemindModel.rule_month;
                if (monthDayList == null || monthDayList.size() == 0) {
                    return;
                }
                recurrenceRule.append(";BYMONTHDAY=");
                for (int i = 0; i < monthDayList.size(); i++) {
                    // Days are written as parsed integers, so "01" and "15" give
                    // "BYMONTHDAY=1,15".
                    recurrenceRule.append(Integer.parseInt(monthDayList.get(i)));
                    if (i != monthDayList.size() - 1) {
                        recurrenceRule.append(",");
                    }
                }
            }
            break;
            // Any other repeat_rule leaves just "FREQ=" in the builder, which is still followed by
            // UNTIL when present and written as RRULE.
            default:
                break;
        }
        // UNTIL is built only from a "date time" value that has a space; the local date and time
        // are converted to UTC and marked Z, so "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyyMMddTHHmmssZ".
        String endTime = calendaRemindModel.repeat_end_time;
        // A null repeat_end_time throws here and the caller returns 102; a value without a space
        // adds no UNTIL.
        String[] strArr = endTime.split(" ");
        if (strArr.length < 2) { // 长度不对，则不设置结束时间
            // do nothing
        } else {
            recurrenceRule.append(";UNTIL=");
            StringBuilder localUntil = new StringBuilder();
            for (String a : strArr[0].split("-")) {
                localUntil.append(a);
            }
            localUntil.append("T");
            for (String a : strArr[1].split(":")) {
                localUntil.append(a);
            }
            SimpleDateFormat localFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // e.g. a local time of 23:30:00 on a device at UTC+8 is written as 153000Z on the
                // same day.
                recurrenceRule.append(utcFormat.format(localFormat.parse(localUntil.toString())));
            } catch (ParseException e) {
                // When the joined digits don't parse, they are appended as they stand with Z,
                // without any conversion to UTC.
                recurrenceRule.append(localUntil).append("Z");
            }
        }
        event.put(CalendarContract.Events.RRULE, recurrenceRule.toString());
    }

    /**
     * Returns 100 only when the delete removes at least one row; an empty id, zero deleted rows or
     * any exception gives 102.
     */
    public static int removeCalendarEvent(CalendaRemindModel calendaRemindModel) {
        try {
            Context context = QuavolixFramework.getContext();

            ContentResolver cr = context.getContentResolver();
            // 获取保存的日历events id
            long id = EcoSPHepler.getShareInstance().getLong3(calendaRemindModel.id, 0);
            String idStr;
            if(id == 0){
                LogUtils.debug(TAG,"没有找到保存的日历id，通过start_time和title去找--title->"+calendaRemindModel.title);
                idStr = findEventId(calendaRemindModel.start_time, EcoStringUtils.orEmptyString(calendaRemindModel.title));
                LogUtils.debug(TAG,"通过start_time和title找的日历id--idStr->"+idStr);
            }else {
                idStr = String.valueOf(id);
            }

            // Empty means neither a saved id nor a matching start time and title was found.
            if (TextUtils.isEmpty(idStr)) {
                return 102;
            }
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(idStr));
            int rows = cr.delete(uri, null, null);
            // The saved id is removed only after a successful delete; when no row is removed it
            // stays stored.
            if (rows > 0) {
                LogUtils.info(TAG, "删除日历提醒日历id--" + id);
                // 删除保存的数据
                EcoSPHepler.getShareInstance().removeCalendarEventId(calendaRemindModel.id);
                return 100;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return 102;
    }

    /**
     * 获取日历ID
     */
    private static int getOrCreateCalendarId(Context context) {
        // queryCalendarId returns the first calendar row in the provider, whichever account owns
        // it, so a local calendar is created only when the query finds no calendar at all.
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            // 获取到则返回
            return calId;
        }
        // 没有获取到，则创建
        long id = createLocalCalendar(context);
        // After a successful insert the table is queried again rather than using the returned id,
        // so the result is the first row's id, not necessarily the new calendar's.
        if (id >= 0) {
            //重新获取
            calId = queryCalendarId(context);
        } else {
            calId = -1;
        }
        return calId;
    }


    /**
     * 查询日历Id
     */
    @SuppressWarnings("unused")
    private static int queryCalendarId(Context context) {
        // Reads the _id of the first row of an unfiltered calendars query, or -1 when the cursor
        // is null or empty; EVENT_PROJECTION supplies only the column name, as the query itself
        // requests all columns. The finally block closes the cursor on every return path.
        ContentResolver cr = context.getContentResolver();
        Uri mCalendarsUri = Uri.parse("content://com.android.calendar/calendars");
        String[] EVENT_PROJECTION = new String[]{
                CalendarContract.Calendars._ID,                     // 0
                CalendarContract.Calendars.ACCOUNT_NAME,            // 1
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,    // 2
                CalendarContract.Calendars.OWNER_ACCOUNT            // 3
        };
        Cursor cursor = cr.query(mCalendarsUri, null, null, null, null);
        int result = -1;
        try {
            if (cursor == null) {
                return -1;
            } else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(cursor.getColumnIndex(EVENT_PROJECTION[0]));
                return result;
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Logs every column of every event the provider returns and deletes each row by _id; the query
     * has no selection, so events of all calendars are included. Query, parse or delete failures
     * propagate to the caller.
     */
    public static void clearAllEvents() throws Throwable {
        Uri uri = Uri.parse("content://com.android.calendar/events");
        ContentResolver cr = QuavolixFramework.getContext().getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                LogUtils.debug(TAG, "columnCount :" + columnCount);
                for (int i = 0; i < columnCount; i++) {
                    String columnname = cursor.getColumnName(i);
                    String value = cursor.getString(cursor.getColumnIndex(columnname));
                    LogUtils.debug(TAG, columnname + " : " + value);
                }
                // 获取保存的日历events id
                long id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                QuavolixFramework.getContext().getContentResolver().delete(deleteUri, null, null);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Scans all events for one whose dtstart equals startTime as parsed by CalendarUtil and whose
     * title is equal, returning its _id as a string, or "" when no row matches, the query fails or
     * a row throws.
     */
    private static String findEventId(String startTime, String title) {
        Cursor cursor = null;
        try {
            ContentResolver cr = QuavolixFramework.getContext().getContentResolver();
            Uri uri = Uri.parse("content://com.android.calendar/events");
            cursor = cr.query(uri, null, null, null, null);
        } catch (Throwable th) {
            // 查询失败时 cursor 为 null，下面直接返回空串
        }

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long tempId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String tempTitle = cursor.getString(cursor.getColumnIndex("title"));
                    long tempStartTime = cursor.getLong(cursor.getColumnIndex("dtstart"));

                    // startTime is parsed again for each row; an unparsable value throws on the
                    // first row and the method returns "".
                    long startTimeMills = CalendarUtil.stringToCalendar(startTime).getTimeInMillis();

                    // The match needs millisecond-equal start times and an exact title, so the
                    // first such row wins when several events share both.
                    if (tempStartTime == startTimeMills && title.equals(tempTitle)) {
                        cursor.close();
                        return String.valueOf(tempId);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

}
