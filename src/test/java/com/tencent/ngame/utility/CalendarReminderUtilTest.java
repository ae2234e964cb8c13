/*
 * Covers adding a calendar event with a reminder through the game activity, with a content
 * provider registered under the calendar authority recording every inserted row. The first call
 * requests the calendar permissions and goes on only once the activity receives the permission
 * result. The result callback then gets a code and message: 0 success, 11 cancel or 12 denied.
 * Inserted rows are checked for the account, the event and the reminder values derived from the
 * given times.
 */
package com.tencent.ngame.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.garlavel.allstar.SGameRealActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarReminderUtilTest {

    /**
     * The request code the utility uses for its calendar permission request, checked against the
     * last request the activity made.
     */
    private static final int REQUEST = 539099682;
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /** The device's calendar: rows of calendars, events and reminders, by table. */
    public static class CalendarProvider extends ContentProvider {
        final List<ContentValues> calendars = new ArrayList<>();
        final List<ContentValues> events = new ArrayList<>();
        final List<ContentValues> reminders = new ArrayList<>();

        private List<ContentValues> table(Uri uri) {
            String name = uri.getPathSegments().get(0);
            // Any first path segment other than calendars or events is treated as the reminders
            // table.
            return name.equals("calendars") ? calendars : name.equals("events") ? events : reminders;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns all calendar rows whatever the uri or selection. Rows carry ids
            // numbered from 1 in insertion order plus the stored name.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
            for (int i = 0; i < calendars.size(); i++) {
                cursor.addRow(new Object[]{i + 1, calendars.get(i).getAsString("name")});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = table(uri);
            rows.add(values);
            // The new row's id is its table's size after the insert, so the first calendar and the
            // first event both get id 1. The event's calendar_id and the reminder's event_id are
            // checked against those ids. The query part of the uri is dropped before the id is
            // appended.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Activity game;
    private CalendarProvider calendar;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        // Registered under com.android.calendar, the platform calendar provider's authority, so
        // the utility's inserts and queries land here.
        calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    private void addSeasonEvent() {
        // The reminder time is 30 minutes before the 10:00 start, which gives the minutes value of
        // 30 checked later.
        CalendarReminderUtil.addCalendarEvent(game, "Allstar", "#FF8800", "Season start", "New season",
                "2030-01-01 10:00:00", "2030-01-01 11:00:00", "2030-01-01 09:30:00", (code, msg) -> results.add(code + " " + msg));
    }

    @Test
    public void grantedPermissionAddsAccountEventAndReminder() {
        addSeasonEvent();
        assertEquals(REQUEST, shadowOf(game).getLastRequestedPermission().requestCode);
        // Nothing is reported while the permission request is pending.
        assertEquals(0, results.size());

        shadowOf(game.getApplication()).grantPermissions(CALENDAR);
        game.onRequestPermissionsResult(REQUEST, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("[0 success]", results.toString());
        assertEquals("Allstar", calendar.calendars.get(0).getAsString("account_name"));
        ContentValues event = calendar.events.get(0);
        assertEquals("Season start", event.getAsString("title"));
        assertEquals(1, (int) event.getAsInteger("calendar_id"));
        assertEquals(CalendarReminderUtil.getTime("2030-01-01 10:00:00"), (long) event.getAsLong("dtstart"));
        assertEquals(30, (long) calendar.reminders.get(0).getAsLong("minutes"));
        assertEquals(1, (long) calendar.reminders.get(0).getAsLong("event_id"));

        // a second event finds the account by its name
        addSeasonEvent();
        // With permission already granted, the second call adds its event directly and reuses the
        // existing calendar row instead of inserting another.
        assertEquals(1, calendar.calendars.size());
        assertEquals(2, calendar.events.size());
    }

    @Test
    public void refusedPermissionIsReportedAsCancelOrDenied() {
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        addSeasonEvent();
        // A refusal while the system would still show a rationale for both permissions is expected
        // as 11 cancel permission.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true);
        game.onRequestPermissionsResult(REQUEST, CALENDAR, refused);

        // the activity still waits for the system to answer its first request: ask again from a new one
        game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        addSeasonEvent();
        // A refusal where WRITE_CALENDAR no longer shows a rationale is expected as 12 denied
        // permission.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, false);
        game.onRequestPermissionsResult(REQUEST, CALENDAR, refused);

        assertEquals("[11 cancel permission., 12 denied permission.]", results.toString());
        // Neither refusal inserts an event.
        assertEquals(0, calendar.events.size());
    }

    @Test
    public void timesUseTheEngineFormat() {
        long noon = CalendarReminderUtil.getTime("2030-06-15 12:30:00");
        // getTime returns milliseconds while getStrTime takes seconds as a string, hence the
        // division by 1000 for the round trip.
        assertEquals("2030-06-15 12:30:00", CalendarReminderUtil.getStrTime(String.valueOf(noon / 1000)));
        // Text not in the yyyy-MM-dd HH:mm:ss form used above gives 0.
        assertEquals(0, CalendarReminderUtil.getTime("tomorrow"));
    }
}
