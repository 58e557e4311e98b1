/*
 * CalendarStub: a stand-in for the device's calendar provider (CalendarContract.AUTHORITY), which
 * Robolectric lacks. It holds its calendars (_ID i + 1 for the name at i; one, "Личный", to start)
 * and the events inserted, nothing more: the calendars query and the events insert that
 * CalendarHelper makes, each refused, as on a device, without the app's calendar permission. Registered with Robolectric.setupContentProvider(CalendarStub.class,
 * CalendarContract.AUTHORITY).
 */
package calendarstub;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

public class CalendarStub extends ContentProvider {
    public final List<String> calendars = new ArrayList<>(List.of("Личный"));
    public final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        require(Manifest.permission.READ_CALENDAR);
        MatrixCursor cursor = new MatrixCursor(new String[]{
                CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME});
        for (int i = 0; i < calendars.size(); i++) cursor.addRow(new Object[]{i + 1, calendars.get(i)});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        require(Manifest.permission.WRITE_CALENDAR);
        events.add(values);
        return ContentUris.withAppendedId(uri, events.size());
    }

    private void require(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("Permission Denial: requires " + permission);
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
