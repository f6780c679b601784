/*
 * Wraps one SQLite file, version 1, with three tables: topics keyed by the server's id, alarms
 * with an autoincrement id and a unique request_code, and history. Every method opens the database
 * itself through getReadableDatabase or getWritableDatabase, so callers need no open step;
 * onCreate builds the tables the first time the file is opened. Alarm rows are found by
 * request_code, the same number used for the reminder's PendingIntent, so updates and deletes
 * match the broadcast they belong to.
 */
package com.jalrivo.free_cprogramming.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The local database: the topics downloaded on first launch, the reminders and the topic history.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cprogramming.db";
    /**
     * Raising this number calls onUpgrade, which does nothing, so the schema would stay as first
     * created.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TOPICS = "topics";
    private static final String ALARMS = "alarms";
    private static final String HISTORY = "history";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id takes the server's topic id, so a second insert with the same id fails and is not
        // stored.
        db.execSQL("CREATE TABLE " + TOPICS + " (id INTEGER PRIMARY KEY, unit_id INTEGER, title TEXT, description TEXT)");
        // request_code is UNIQUE, so inserting a code that is already stored makes insert return
        // -1 rather than adding a second row.
        db.execSQL("CREATE TABLE " + ALARMS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, topic_name TEXT, time INTEGER,"
                + " request_code INTEGER UNIQUE, topic_id INTEGER)");
        db.execSQL("CREATE TABLE " + HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, topic_name TEXT, topic_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int TopicCount() {
        // Counts all topic rows; zero means no topics are stored.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TOPICS);
    }

    public void inOffTopic(int id, int unitId, String title, String description) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("unit_id", unitId);
        values.put("title", title);
        values.put("description", description);
        // The return value is ignored, so a duplicate id is dropped without notice.
        getWritableDatabase().insert(TOPICS, null, values);
    }

    /**
     * The topics of one unit, each a map of offineTopicId, offineTopicName and description.
     */
    public ArrayList<HashMap<String, String>> getAllOffTopics(Context context, int unitId) {
        ArrayList<HashMap<String, String>> topics = new ArrayList<>();
        // Rows of one unit, ordered by id, with the unit id bound as a String argument.
        Cursor cursor = getReadableDatabase().query(TOPICS, new String[]{"id", "title", "description"},
                "unit_id = ?", new String[]{String.valueOf(unitId)}, null, null, "id");
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("offineTopicId", cursor.getString(0));
            map.put("offineTopicName", cursor.getString(1));
            map.put("description", cursor.getString(2));
            topics.add(map);
        }
        cursor.close();
        return topics;
    }

    public void insertHistory(String name, int topicId) {
        ContentValues values = new ContentValues();
        values.put("topic_name", name);
        values.put("topic_id", topicId);
        getWritableDatabase().insert(HISTORY, null, values);
    }

    /**
     * The last reminder's request code, 0 when there is none.
     */
    public long retrievelast() {
        // IFNULL turns the NULL that MAX gives over no rows into 0, so an empty table yields 0 and
        // not null.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(request_code), 0) FROM " + ALARMS, null);
    }

    /**
     * Stores a reminder and returns its row id, -1 on failure.
     */
    public long insert(String topicName, long time, int requestCode, int topicId) {
        ContentValues values = new ContentValues();
        values.put("topic_name", topicName);
        values.put("time", time);
        values.put("request_code", requestCode);
        values.put("topic_id", topicId);
        return getWritableDatabase().insert(ALARMS, null, values);
    }

    public boolean selectAlarmCheck(int topicId) {
        // True when at least one reminder exists for the topic.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), ALARMS, "topic_id = ?", new String[]{String.valueOf(topicId)}) > 0;
    }

    /**
     * Every reminder as a map of Strings: checkBox (the topic name), btalarm_time (the time readable), topic_id,
     * topic_name and request_code. With no reminder stored, reading the first row throws
     * CursorIndexOutOfBoundsException, which ReminderActivity takes as the empty state.
     */
    public ArrayList<HashMap<String, String>> getAllAlarms(Context context) {
        ArrayList<HashMap<String, String>> alarms = new ArrayList<>();
        // Renders the stored epoch milliseconds as day-month-year hour:minute in the device's time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        // Ordered by time, so the earliest reminder comes first.
        Cursor cursor = getReadableDatabase().query(ALARMS, new String[]{"topic_name", "time", "topic_id", "request_code"},
                null, null, null, null, "time");
        try {
            // The result of moveToFirst is not checked: on an empty cursor getString throws,
            // finally still closes the cursor, and the exception reaches the caller.
            cursor.moveToFirst();
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("checkBox", cursor.getString(0));
                map.put("btalarm_time", format.format(cursor.getLong(1)));
                map.put("topic_id", cursor.getString(2));
                map.put("topic_name", cursor.getString(0));
                map.put("request_code", cursor.getString(3));
                alarms.add(map);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return alarms;
    }

    public void updateAlarm(int requestCode, long time) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        // Only the time changes; if no row has this code, nothing is updated and no error is
        // raised.
        getWritableDatabase().update(ALARMS, values, "request_code = ?", new String[]{String.valueOf(requestCode)});
    }

    public void deleteAlarm(int requestCode) {
        // Deleting a code that is not stored changes nothing.
        getWritableDatabase().delete(ALARMS, "request_code = ?", new String[]{String.valueOf(requestCode)});
    }
}
