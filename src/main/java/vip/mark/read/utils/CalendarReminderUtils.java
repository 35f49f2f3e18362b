/*
 * Puts an app event into the device calendar with an alert reminder. A JSON list of EventSaveJson
 * under KEY_CALENDAR_EVENT records each added event id, the calendar row it became and its start
 * value. addCalendarEvent finds or creates a writable calendar, inserts the event and its
 * reminder, then rewrites that list. isAddEvent answers from the list and, when calendar
 * permission is held, checks that the row still exists. initEvent drops records whose start has
 * passed. Every method reads the list with loadSaved and writes it back with save.
 */
package vip.mark.read.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import vip.mark.read.json.cfg.EventJson;
import vip.mark.read.json.cfg.EventSaveJson;

/**
 * 活动添加到系统日历提醒
 * 已添加的活动保存在本地（EventSaveJson：活动id、日历事件id、开始时间）
 */
public class CalendarReminderUtils {

    /**
     * Preference key of the saved JSON list.
     */
    private static final String KEY_CALENDAR_EVENT = "key_calendar_event";

    /**
     * Values for the local calendar that addCalendarAccount creates; CALENDAR_ACCOUNT_NAME also
     * picks that calendar out again in checkCalendarAccount.
     */
    private static final String CALENDAR_NAME = "youdian";
    private static final String CALENDAR_ACCOUNT_NAME = "youdian@mark.vip";
    private static final String CALENDAR_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String CALENDAR_DISPLAY_NAME = "有点";

    /**
     * 添加活动到日历并设置提醒
     *
     * @param minutes 提前多少分钟提醒
     * @return 是否添加成功
     */
    public static boolean addCalendarEvent(Context context, EventJson eventJson, int minutes) {
        // Both calendar permissions must be granted; otherwise nothing is queried and false is
        // returned.
        if (context == null || eventJson == null || !hasPermission(context)) {
            return false;
        }
        try {
            // -1 means no writable calendar was found and a new local one could not be created.
            long calendarId = checkAndAddCalendarAccount(context);
            if (calendarId < 0) {
                return false;
            }
            // Start and end are normalised to milliseconds by toMillis; a start of 0 or less is
            // rejected.
            long start = toMillis(eventJson.bt);
            long end = toMillis(eventJson.et);
            if (start <= 0) {
                return false;
            }
            // A missing or inverted end becomes a one-hour event: a start of 1,600,000,000,000 ms
            // gives an end of 1,600,003,600,000.
            if (end <= start) {
                end = start + 60 * 60 * 1000L;
            }

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, eventJson.title);
            event.put(CalendarContract.Events.DESCRIPTION, getDescription(eventJson));
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The calendar provider requires a time zone for timed events; the device default is
            // used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The location is written only when place is set; place_detail is appended after a
            // space and ignored when place is empty.
            if (!TextUtils.isEmpty(eventJson.place)) {
                String location = eventJson.place;
                if (!TextUtils.isEmpty(eventJson.place_detail)) {
                    location += " " + eventJson.place_detail;
                }
                event.put(CalendarContract.Events.EVENT_LOCATION, location);
            }
            ContentResolver resolver = context.getContentResolver();
            Uri newEvent = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (newEvent == null) {
                return false;
            }
            // The new row id is parsed from the returned uri; the reminder and the saved record
            // both refer to it.
            long eventId = ContentUris.parseId(newEvent);

            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // METHOD_ALERT raises an alert the given number of minutes before DTSTART.
            Uri uri = resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            if (uri == null) {
                // If the reminder cannot be stored, the event just inserted is deleted again
                // instead of being left without a reminder, and false is returned.
                resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                return false;
            }

            // Any earlier record for the same event id is replaced, so after this the list holds
            // one record for it.
            List<EventSaveJson> list = loadSaved();
            removeById(list, eventJson.id);
            EventSaveJson saveJson = new EventSaveJson();
            saveJson.id = eventJson.id;
            saveJson.eid = eventId;
            saveJson.bt = eventJson.bt;
            list.add(saveJson);
            save(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 活动是否已添加到日历；有日历读取权限时会确认日历中的事件还在
     */
    public static boolean isAddEvent(Context context, String id, String title) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // The first saved record with this id decides the answer.
        List<EventSaveJson> list = loadSaved();
        EventSaveJson saved = null;
        for (EventSaveJson json : list) {
            if (TextUtils.equals(json.id, id)) {
                saved = json;
                break;
            }
        }
        if (saved == null) {
            return false;
        }
        // Without calendar permission, or without a context, the local record alone answers true.
        if (context == null || !hasPermission(context)) {
            return true;
        }
        Cursor cursor = null;
        try {
            // Matches the saved row id among rows not flagged DELETED; when a title is given it
            // must also equal the row's title, so an edited title counts as removed.
            String selection = CalendarContract.Events._ID + " = ? AND " + CalendarContract.Events.DELETED + " = 0";
            String[] args = new String[]{String.valueOf(saved.eid)};
            if (title != null) {
                selection += " AND " + CalendarContract.Events.TITLE + " = ?";
                args = new String[]{String.valueOf(saved.eid), title};
            }
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID}, selection, args, null);
            // A null cursor, like any query error below, still answers true, so only a query that
            // runs and finds no row drops the record.
            if (cursor == null) {
                return true;
            }
            if (cursor.getCount() > 0) {
                return true;
            }
            // 日历中的事件已被用户删除
            removeById(list, id);
            save(list);
            return false;
        } catch (Exception e) {
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 活动列表刷新后清理本地记录：只保留当前活动（列表第一个）及尚未开始的活动
     *
     * @param firstId 列表中第一个活动的id
     */
    public static void initEvent(String firstId) {
        // Nothing is written when the list is empty or no record is removed.
        List<EventSaveJson> list = loadSaved();
        if (list.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean changed = false;
        Iterator<EventSaveJson> iterator = list.iterator();
        while (iterator.hasNext()) {
            EventSaveJson json = iterator.next();
            // The record for firstId is kept even after it has started; every other record whose
            // start, passed through toMillis, lies before now is removed, e.g. a stored start of
            // 1,000 becomes 1,000,000 ms and is dropped.
            if (!TextUtils.equals(json.id, firstId) && toMillis(json.bt) < now) {
                iterator.remove();
                changed = true;
            }
        }
        if (changed) {
            save(list);
        }
    }

    /**
     * Reading is needed for the queries in isAddEvent and checkCalendarAccount, writing for the
     * inserts and the delete.
     */
    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 查找可用的日历账户，没有则创建本地账户
     *
     * @return 日历id，失败返回-1
     */
    private static long checkAndAddCalendarAccount(Context context) {
        // An existing writable calendar is reused before a local one is created, so repeat calls
        // do not add calendars while a usable one is visible.
        long id = checkCalendarAccount(context);
        if (id >= 0) {
            return id;
        }
        return addCalendarAccount(context);
    }

    private static long checkCalendarAccount(Context context) {
        Cursor cursor = null;
        try {
            // Only visible calendars with at least contributor access are candidates, because
            // events can be written into those.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME},
                    CalendarContract.Calendars.VISIBLE + " = 1 AND "
                            + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= "
                            + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR,
                    null, null);
            // An empty or null result sends the caller on to addCalendarAccount.
            if (cursor == null || cursor.getCount() == 0) {
                return -1;
            }
            long first = -1;
            // A calendar whose account name equals CALENDAR_ACCOUNT_NAME wins at once; otherwise
            // the first candidate row is returned. first < 0 marks that no row has been seen yet.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (TextUtils.equals(cursor.getString(1), CALENDAR_ACCOUNT_NAME)) {
                    return id;
                }
                if (first < 0) {
                    first = id;
                }
            }
            return first;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static long addCalendarAccount(Context context) {
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDAR_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFFF4A4A);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts new calendars only from a sync adapter, so the uri carries
        // CALLER_IS_SYNCADAPTER with the account name and type the new row belongs to.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDAR_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(uri, value);
        // -1 on a null insert result matches the failure value of checkCalendarAccount.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Joins desc and, only when kind is 3, url on a new line; either may be missing, and both
     * missing gives an empty string.
     */
    private static String getDescription(EventJson eventJson) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(eventJson.desc)) {
            builder.append(eventJson.desc);
        }
        if (eventJson.kind == 3 && !TextUtils.isEmpty(eventJson.url)) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(eventJson.url);
        }
        return builder.toString();
    }

    /**
     * 服务器时间为秒
     */
    private static long toMillis(long time) {
        // Values below 100,000,000,000 are taken as seconds and multiplied, so 1,600,000,000
        // becomes 1,600,000,000,000; larger values are left as milliseconds.
        return time < 100000000000L ? time * 1000L : time;
    }

    private static List<EventSaveJson> loadSaved() {
        List<EventSaveJson> list = null;
        String json = AppInstances.getCommonPreference().getString(KEY_CALENDAR_EVENT, null);
        // A missing key, empty text or JSON that fails to parse all end in an empty list, so
        // callers never get null.
        if (!TextUtils.isEmpty(json)) {
            try {
                list = JSON.parseArray(json, EventSaveJson.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    private static void save(List<EventSaveJson> list) {
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // loadSaved already sees this list.
        AppInstances.getCommonPreference().edit().putString(KEY_CALENDAR_EVENT, JSON.toJSONString(list)).apply();
    }

    /**
     * Removes every record with the given id, not only the first.
     */
    private static void removeById(List<EventSaveJson> list, String id) {
        Iterator<EventSaveJson> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().id, id)) {
                iterator.remove();
            }
        }
    }
}
