/*
 * Stores accounts in one SQLite table and maps each row to a User. Every public reader goes
 * through select, which orders rows by id, and insert and update build their columns through
 * values, storing the logged-in flag as 1 or 0. selectLoggedIn and selectByEmail return the
 * lowest-id match or null, since nothing here keeps emails unique or keeps only one row flagged.
 */
package com.example.navigator_nlmk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.navigator_nlmk.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device, in SQLite: email, password and whether the account is the one
 * logged in.
 */
public class DBCache extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "accounts.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USERS = "users";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_EMAIL = "email";
    private static final String COLUMN_PASSWORD = "password";
    private static final String COLUMN_LOGGED_IN = "logged_in";

    public DBCache(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT means a deleted account's id is not handed out again; the other columns
        // are NOT NULL, so an insert with a null email or password fails.
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_EMAIL + " TEXT NOT NULL, " +
                COLUMN_PASSWORD + " TEXT NOT NULL, " +
                COLUMN_LOGGED_IN + " INTEGER NOT NULL)");
    }

    /**
     * Nothing migrates between versions, so raising DATABASE_VERSION leaves the existing table as
     * it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public User selectLoggedIn() {
        // The flag is stored as the integer 1 for true, so the argument "1" matches the logged-in
        // rows.
        List<User> users = select(COLUMN_LOGGED_IN + " = ?", "1");
        return users.isEmpty() ? null : users.get(0);
    }

    public List<User> selectAll() {
        return select(null);
    }

    public User selectByEmail(String email) {
        List<User> users = select(COLUMN_EMAIL + " = ?", email);
        return users.isEmpty() ? null : users.get(0);
    }

    public void insert(String email, String password, boolean loggedIn) {
        getWritableDatabase().insert(TABLE_USERS, null, values(email, password, loggedIn));
    }

    /**
     * Rewrites email, password and flag of the row with the user's id; an id that is not in the
     * table changes nothing.
     */
    public void update(User user) {
        getWritableDatabase().update(TABLE_USERS, values(user.getEmail(), user.getPassword(), user.isLoggedIn()),
                COLUMN_ID + " = ?", new String[]{String.valueOf(user.getId())});
    }

    public void delete(int id) {
        getWritableDatabase().delete(TABLE_USERS, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    private List<User> select(String selection, String... selectionArgs) {
        List<User> users = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_USERS, null, selection,
                selection == null ? null : selectionArgs, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                users.add(new User(
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EMAIL)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PASSWORD)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LOGGED_IN)) == 1));
            }
        }
        return users;
    }

    private static ContentValues values(String email, String password, boolean loggedIn) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMAIL, email);
        values.put(COLUMN_PASSWORD, password);
        // Booleans go in as 1 or 0, which is what the == 1 test in select reads back as true.
        values.put(COLUMN_LOGGED_IN, loggedIn ? 1 : 0);
        return values;
    }
}
