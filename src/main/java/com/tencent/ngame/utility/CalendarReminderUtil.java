/*
 * Adds an event with an optional alert to the device calendar, under a local calendar account
 * named by the caller that is created on first use. addCalendarEvent first checks the read and
 * write calendar permissions. If they are missing on API 23 and above, it stores its arguments in
 * a CalendarPermissionListener, requests the permissions and returns; that listener calls
 * addCalendarEvent again once they are granted. Results go to OnCalendarReminderListener.onResult:
 * 0 for success, a CODE_ constant for each failed step, and -98 for an exception caught during the
 * permission retry. Times are strings in yyyy-MM-dd HH:mm:ss, read in the default time zone.
 */
package com.tencent.ngame.utility;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CalendarReminderUtil {
    private static final String TAG = "CalendarReminderUtils";

    private static final String CALENDER_URL = "content://com.android.calendar/calendars";
    private static final String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    private static final String[] PERMS = new String[]{
        android.Manifest.permission.READ_CALENDAR,
        android.Manifest.permission.WRITE_CALENDAR};

    /**
     * Checked in onRequestPermissionsResult, so results from other permission requests are
     * ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 539099682;

    public interface OnCalendarReminderListener{
        void onResult(int code, String msg);
    }

    /**
     * 11 and 12 are reported after a permission request is turned down; see
     * onRequestPermissionsResult.
     */
    private static final int CODE_CALENDAR_REMINDER_PERMISSION_CANCEL = 11;
    private static final int CODE_CALENDAR_REMINDER_PERMISSION_DENIED = 12;

    private static final int CODE_CALENDAR_REMINDER_ACTIVITY_NULL = 20;
    /**
     * Each code names the step of addCalendarEvent that failed: account lookup or creation, event
     * insert, or reminder insert.
     */
    private static final int CODE_CALENDAR_REMINDER_CHECK_AND_ADD_CALENDAR_ACCOUNT = 21;
    private static final int CODE_CALENDAR_REMINDER_CALENDER_EVENT = 22;
    private static final int CODE_CALENDAR_REMINDER_CALENDER_REMINDER = 23;

    /**
     * Carries one call's arguments across the asynchronous permission request, so the same event
     * can be added once the user answers.
     */
    static class CalendarPermissionListener implements SGameUtility.PermissionListener {
        final Activity activity;
        final String name;
        final String color;
        final String title;
        final String description;
        final String startDate;
        final String endDate;
        final String alarmDate;
        final OnCalendarReminderListener listener;

        CalendarPermissionListener(Activity activity, String name, String color, String title, String description, String startDate, String endDate, String alarmDate, OnCalendarReminderListener listener) {
            this.activity = activity;
            this.name = name;
            this.color = color;
            this.title = title;
            this.description = description;
            this.startDate = startDate;
            this.endDate = endDate;
            this.alarmDate = alarmDate;
            this.listener = listener;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // permissions and grantResults are ignored; the current permission state is read again
            // instead.
            if (requestCode == REQUEST_PERMISSION_CODE){
                try {
                    if(isGrantedPermission(activity, PERMS)){
                        // Exceptions thrown inside this retry, such as one from a color string
                        // that cannot be read, reach the catch below and are reported as -98.
                        addCalendarEvent(activity, name, color, title, description, startDate, endDate, alarmDate, listener);
                    }else if(isDeniedPermission(activity, PERMS)){
                        // 用户拒绝过权限并且点了不再询问
                        listener.onResult(CODE_CALENDAR_REMINDER_PERMISSION_DENIED, "denied permission.");
                    }else {
                        // 用户刚拒绝权限
                        listener.onResult(CODE_CALENDAR_REMINDER_PERMISSION_CANCEL, "cancel permission.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(-98, e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * 添加日历事件
     *
     * @param activity    Activity
     * @param ev_name     日历账户名
     * @param ev_color    日历账户颜色
     * @param title       日历事件标题
     * @param description 日历事件描述
     * @param stime 事件开始的时间
     * @param etime 事件结束的时间
     * @param reminderTime 提醒的时间
     * @param callback    结果回调
     */
    public static void addCalendarEvent(Activity activity, String ev_name, String ev_color, String title, String description, String stime, String etime, String reminderTime, OnCalendarReminderListener callback) {
        // The request is asynchronous: no onResult is sent on this path, and the stored listener
        // continues the work when the answer arrives.
        if(!isGrantedPermission(activity, PERMS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Log.i(TAG, "addCalendarEvent: request permission.");
            SGameUtility.setPermissionListener(new CalendarPermissionListener(activity, ev_name, ev_color, title, description, stime, etime, reminderTime, callback));
            // 如果没有权限则申请权限
            activity.requestPermissions(PERMS, REQUEST_PERMISSION_CODE);
            return;
        }
        // 获取日历账户信息，无则添加，获取到id
        int id = checkAndAddCalendarAccount(activity, ev_name, ev_color);
        if (id < 0) {
            // 添加日历账户失败直接返回
            callback.onResult(CODE_CALENDAR_REMINDER_CHECK_AND_ADD_CALENDAR_ACCOUNT, "add account fail.");
            return;
        }

        // A time string that does not parse becomes 0, the epoch, instead of an error.
        long start = getTime(stime);
        long end = getTime(etime);
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        event.put("calendar_id", id);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        // DTSTART and DTEND are epoch milliseconds; the provider requires EVENT_TIMEZONE for
        // events that are not all-day.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());  //时区

        Uri newEvent = activity.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);//添加事件
        if (newEvent == null) {//添加日历事件失败直接返回
            callback.onResult(CODE_CALENDAR_REMINDER_CALENDER_EVENT, "add calender event fail.");
            return;
        }
        //事件提醒的设定
        long begin = getTime(reminderTime);
        // A reminder is added only when reminderTime is strictly before start. Example: start
        // 10:00:00 and reminder 09:30:00 differ by 1,800,000 ms, so MINUTES is 30; integer
        // division drops any part of a minute.
        if(start - begin > 0) {
            long ealarmMinutes = (start - begin) / 1000 / 60;
            ContentValues values = new ContentValues();
            // parseId reads the new event's id from the last path segment of the returned URI.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            // 提前的分钟数
            values.put(CalendarContract.Reminders.MINUTES, ealarmMinutes);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = activity.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
            if (uri == null) {//添加闹钟提醒失败直接返回
                callback.onResult(CODE_CALENDAR_REMINDER_CALENDER_REMINDER, "add calender reminder fail.");
                return;
            }
        }
        callback.onResult(0, "success");
    }

    /**
     * 检查是否存在指定名称的日历账户，有则返回账户id，无则添加该账户并返回id，否则返回-1
     *
     * @param context Context
     * @return int
     */
    private static int checkAndAddCalendarAccount(Context context, String ev_name, String ev_color) {
        // Looking up by name first makes repeated calls reuse one account.
        int oldId = checkCalendarAccount(context, ev_name);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context, ev_name, ev_color);
            if (addId >= 0) {
                // After a successful insert the account is found again by name, so the id returned
                // is the one the query reports.
                return checkCalendarAccount(context, ev_name);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在指定名称的日历账户
     *
     * @param context Context
     * @return 存在则返回账户id，否则返回-1
     */
    private static int checkCalendarAccount(Context context, String ev_name) {
        // Reads every calendar row and compares the name column without regard to case; the first
        // match wins, and any exception while reading gives -1.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                null, null, null);
        if (cursor == null) {
            return -1;
        }
        // 查找名称匹配的账户，返回其id
        try {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if(ev_name.equalsIgnoreCase(name))
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                        return id;
                    }
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 添加日历账户
     *
     * @param context Context
     * @return 返回刚刚添加成功的账户id，失败返回-1
     */
    private static long addCalendarAccount(Context context, String ev_name, String ev_color_hex) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, ev_name);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ev_name);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ev_name);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, and on the
        // direct call path nothing in this class catches it.
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor(ev_color_hex));
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ev_name);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        // The provider accepts new calendars only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus an account name and type that match the values above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ev_name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // A null URI from insert means the insert failed, and it maps to -1.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 秒级时间戳转化为"yyyy-MM-dd HH:mm:ss"格式的时间字符串
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 例如：cc_time=1291778220
        long lcc_time = Long.parseLong(cc_time);
        // Seconds are scaled to milliseconds for Date; input that is not a number throws
        // NumberFormatException, and the output uses the default time zone.
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));

        return re_StrTime;
    }

    /**
     * Works in the opposite direction to getStrTime but returns milliseconds: it parses in the
     * default time zone and returns 0 when the text does not parse.
     */
    public static long getTime(String user_time) {
        long timeStamp = 0;
        String tim = user_time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(tim);
            if(date!=null) {
                timeStamp = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Below API 23 permissions are granted at install time, so the result is true; otherwise every
     * listed permission must be granted.
     */
    private static boolean isGrantedPermission(Activity activity, String ...permissionArray){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }

        boolean result = true;
        for(String permission: permissionArray){
            int code = ContextCompat.checkSelfPermission(activity, permission);
            if (code != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }
    /**
     * True when any permission has no rationale to show; the caller checks this only after the
     * permissions are known not to be granted, where it marks a "don't ask again" choice.
     */
    private static boolean isDeniedPermission(Activity activity, String ...permissionArray){
        boolean result = false;
        for(String permission: permissionArray){
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (!shouldShow) {
                result = true;
                break;
            }
        }
        return result;
    }

}
