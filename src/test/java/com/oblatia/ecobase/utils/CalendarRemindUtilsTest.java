/*
 * Runs CalendarRemindUtils against an in-memory ContentProvider registered under the calendar
 * authority, so the rows it writes can be read back from static maps. Each test starts from empty
 * tables and adds a reminder built by sale. It then checks the result code (100 on success, 102
 * when the insert is refused), the rows written, and the event id kept in EcoSPHepler under the
 * model's id.
 */
package com.oblatia.ecobase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calendar reminders of the web pages' "/ebweb/calendar" commands: an event with its alert goes
 * into the device calendar (a local calendar is made when there is none), its id is kept, and
 * removing the reminder deletes that event.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarRemindUtilsTest {

    /** The device calendar: one table of rows per path segment. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Keyed by the URI's first path segment, such as calendars, events or reminders. The map
         * is static so the test can read what the utility wrote, and it outlives each test, which
         * is why setUp clears it.
         */
        static final Map<String, Map<Long, ContentValues>> tables = new LinkedHashMap<>();
        /** A device whose calendar takes no new rows (no account may add a calendar). */
        static boolean readOnly;

        /**
         * Creates the table on first use, so a query on an untouched path returns an empty cursor.
         */
        private static Map<Long, ContentValues> table(Uri uri) {
            String name = uri.getPathSegments().get(0);
            if (!tables.containsKey(name)) {
                tables.put(name, new LinkedHashMap<Long, ContentValues>());
            }
            return tables.get(name);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every row comes back in insertion order with only these three columns; projection,
            // selection, arguments and sort are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "dtstart"});
            for (Map.Entry<Long, ContentValues> row : table(uri).entrySet()) {
                cursor.addRow(new Object[]{row.getKey(), row.getValue().get("title"), row.getValue().get("dtstart")});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null Uri is what the caller gets back for a refused insert.
            if (readOnly) {
                return null;
            }
            // Ids count up from 1 in each table, so the first calendar and the first event both
            // get id 1, and the first test relies on this.
            long id = table(uri).size() + 1;
            table(uri).put(id, values);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 when the id parsed from the URI was present and removed, otherwise 0.
            return table(uri).remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Builds a one-time reminder (repeat_rule 0) with start and end times. The id parameter is the
     * key under which the event id is kept.
     */
    private static CalendaRemindModel sale(String id) {
        CalendaRemindModel model = new CalendaRemindModel();
        model.id = id;
        model.title = "Flash sale";
        model.des = "Rice cooker at half price";
        model.url = "oblatia:///sale";
        model.start_time = "2026-12-20 10:00:00";
        model.end_time = "2026-12-20 11:30:00";
        model.repeat_rule = "0";
        return model;
    }

    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        CalendarProvider.tables.clear();
        CalendarProvider.readOnly = false;
        ProviderInfo info = new ProviderInfo();
        info.authority = CalendarContract.AUTHORITY;
        // Registers the fake under CalendarContract.AUTHORITY so that content resolver calls on
        // calendar URIs reach it.
        Robolectric.buildContentProvider(CalendarProvider.class).create(info);
    }

    @Test
    public void reminderGoesIntoANewLocalCalendarAndIsRemovedAgain() {
        assertEquals(100, CalendarRemindUtils.addCalendarEvent(sale("r1")));
        // One calendar row shows that a local calendar was made, since the tables started empty.
        assertEquals(1, CalendarProvider.tables.get("calendars").size());
        ContentValues event = CalendarProvider.tables.get("events").get(1L);
        assertEquals("Flash sale", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(1, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertTrue(event.containsKey(CalendarContract.Events.DTEND));
        assertEquals(1, CalendarProvider.tables.get("reminders").size());
        // The new event's id, 1, is kept under the reminder id r1.
        assertEquals(1L, EcoSPHepler.getShareInstance().getLong3("r1", 0));

        assertEquals(100, CalendarRemindUtils.removeCalendarEvent(sale("r1")));
        assertTrue(CalendarProvider.tables.get("events").isEmpty());
        // After removal the key reads back as the default 0.
        assertEquals(0L, EcoSPHepler.getShareInstance().getLong3("r1", 0));
    }

    @Test
    public void aWeeklyReminderForTheWeekendRepeatsOnSaturdayAndSunday() {
        CalendaRemindModel weekend = sale("r3");
        // Repeat rule 2 with weekdays 6 and 7 is expected to yield a weekly RRULE with BYDAY
        // SA,SU, as the assertion below shows.
        weekend.repeat_rule = "2";
        weekend.rule_week = Arrays.asList("6", "7");
        weekend.repeat_end_time = "";
        assertEquals(100, CalendarRemindUtils.addCalendarEvent(weekend));
        ContentValues event = CalendarProvider.tables.get("events").get(1L);
        assertEquals("FREQ=WEEKLY;BYDAY=SA,SU", event.getAsString(CalendarContract.Events.RRULE));
    }

    @Test
    public void withoutACalendarOnTheDeviceNothingIsAdded() {
        CalendarProvider.readOnly = true;
        // With every insert refused no calendar can be made, so the result is 102 and no id is
        // kept for r2.
        assertEquals(102, CalendarRemindUtils.addCalendarEvent(sale("r2")));
        assertEquals(0L, EcoSPHepler.getShareInstance().getLong3("r2", 0));
    }
}
