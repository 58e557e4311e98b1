package com.example.navigator_nlmk.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.navigator_nlmk.model.NewsItem;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Reads the device's calendar names once, at construction, and inserts events built from news
 * items.
 */
public class CalendarHelper {

    private static final String TAG = "CALENDAR";
    private Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
    private ArrayList<String> calendarNames;
    private Context context;

    /**
     * context must be an AppCompatActivity whenever calendar permissions are missing, because
     * checkPermission casts it.
     */
    public CalendarHelper(Context context) {
        this.context = context;
        calendarNames = checkCalendars();
    }

    public ArrayList<String> getCalendarNames() {
        return calendarNames;
    }

    /**
     * Returns null, not an empty list, when the provider reports no calendars.
     */
    private ArrayList<String> checkCalendars() {

        ArrayList<String> calendarNames = null;
        // The permission request returns at once, so without the permissions no query runs and
        // no calendar is found until they are granted.
        if (!checkPermission(42, context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))
            return null;
        // Column 0 is _ID and column 1 is the display name. The loop reads them by these
        // positions.
        Cursor cursor = context.getContentResolver().query(calendarsUri, new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
        Log.i(TAG, "Cursor count " + cursor.getCount());
        if (cursor.getCount() > 0) {
            calendarNames = new ArrayList<>();
            cursor.moveToFirst();
            int[] calendarIDs = new int[cursor.getCount()];
            String[] names = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                calendarIDs[i] = cursor.getInt(0);
                names[i] = cursor.getString(1);
                Log.i(TAG, "Calendar ID : " + calendarIDs[i]);
                Log.i(TAG, "Calendar Name : " + names[i]);
                // Only names are kept, in cursor order, so a name's index in the list is not its
                // calendar _ID.
                calendarNames.add(names[i]);
                cursor.moveToNext();
            }
        } else {
            Log.e(TAG, "No calendar found in the device");
        }
        cursor.close();
        return calendarNames;
    }

    /**
     * calID must be a calendar _ID. Start and end are the same instant, so the event has zero
     * length at eventDate in the default time zone. Returns false, inserting nothing, while the
     * permissions are missing.
     */
    public boolean addEvent(NewsItem newsItem, int calID) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.ORIGINAL_ID, "");
        event.put(CalendarContract.Events.CALENDAR_ID, calID);
        event.put(CalendarContract.Events.TITLE, newsItem.getTitle());
        event.put(CalendarContract.Events.DESCRIPTION, newsItem.getText());
        event.put(CalendarContract.Events.DTSTART, DateTimeHelper.dateToLongMillis(newsItem.getEventDate()));
        event.put(CalendarContract.Events.DTEND, DateTimeHelper.dateToLongMillis(newsItem.getEventDate()));
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (!checkPermission(42, context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))
            return false;
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        Log.i(TAG, "EVENT ADDED");
        return true;
    }

    public void deleteEvent() {}

    /**
     * All listed permissions are requested together if any one is missing. The callback id comes
     * back in the activity's onRequestPermissionsResult. Returns whether all were granted already.
     */
    private boolean checkPermission(int callbackId, Context context, String... permissionsId) {
        boolean permissions = true;
        for (String p : permissionsId) {
            permissions = permissions && ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }

        if (!permissions)
            ActivityCompat.requestPermissions((AppCompatActivity) context, permissionsId, callbackId);
        return permissions;
    }

}
