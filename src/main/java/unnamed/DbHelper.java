/*
 * Keeps the statistics SDK's data in one SQLite file through a lazily created, process-wide
 * Session that wraps the open helper. Writers append raw events tagged with a key, add to
 * per-event counters, or replace key/value entries. Readers fetch the oldest rows up to a limit
 * and collect their row ids into the caller's list; after handling the rows, the caller passes
 * those ids to deleteEvents. Every Session method is synchronized on the one Session, so these
 * reads and writes never interleave within the process.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics SDK's SQLite store: plain events (table event), counted events (table
 * event_count) and the SDK's key/value state (table kv).
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "anay_stat.db";
    /**
     * The tables are made in onCreate only when the database file is first created at this
     * version.
     */
    private static final int DB_VERSION = 1;

    /**
     * Volatile so that the unlocked read in getSession sees a fully built Session published by
     * another thread.
     */
    private static volatile Session session;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static Session getSession(Context context) {
        if (session != null) {
            return session;
        }
        synchronized (DbHelper.class) {
            if (session == null) {
                // Uses the application context, so the long-lived helper does not keep a
                // shorter-lived context such as an activity.
                session = new Session(new DbHelper(context.getApplicationContext()));
            }
        }
        return session;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL,"
                + " tag TEXT, time INTEGER)");
        // UNIQUE on event gives each event name at most one counter row, which addCountEvent
        // relies on.
        db.execSQL("CREATE TABLE event_count (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event TEXT NOT NULL UNIQUE, count INTEGER NOT NULL, time INTEGER)");
        db.execSQL("CREATE TABLE kv (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The reads and writes the SDK's tasks make; one at a time.
     */
    public static class Session {
        private final DbHelper helper;

        Session(DbHelper helper) {
            this.helper = helper;
        }

        /**
         * Adds count to the row of this event, or starts one.
         */
        public synchronized void addCountEvent(String event, int count) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Tries the update first. Only when no row matched does the method go on to insert a
            // new row with count as its starting value.
            SQLiteStatement update = db.compileStatement("UPDATE event_count SET count = count + ? WHERE event = ?");
            try {
                update.bindLong(1, count);
                update.bindString(2, event);
                if (update.executeUpdateDelete() > 0) {
                    return;
                }
            } finally {
                // Closing in finally releases the statement on the early return too.
                update.close();
            }
            ContentValues values = new ContentValues();
            values.put("event", event);
            values.put("count", count);
            // time records when the counter row was first created; later updates leave it
            // unchanged.
            values.put("time", System.currentTimeMillis());
            db.insert("event_count", null, values);
        }

        public synchronized void insertEvent(String data, String key) {
            ContentValues values = new ContentValues();
            values.put("data", data);
            values.put("tag", key);
            values.put("time", System.currentTimeMillis());
            helper.getWritableDatabase().insert("event", null, values);
        }

        /**
         * The value kept under key, or null.
         */
        public synchronized String getValue(String key) {
            Cursor cursor = helper.getReadableDatabase().query("kv", new String[]{"value"}, "name = ?",
                    new String[]{key}, null, null, null);
            try {
                // moveToFirst is false when no row has this name, which gives the null result.
                // Because name is the primary key, at most one row can match.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }

        public synchronized void saveValue(String key, String value) {
            ContentValues values = new ContentValues();
            values.put("name", key);
            values.put("value", value);
            // CONFLICT_REPLACE overwrites an entry with the same name, so saving twice keeps only
            // the last value.
            helper.getWritableDatabase().insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * The oldest counted events, at most limit; their row ids go into ids.
         */
        public synchronized List<CountableEvent> getCountEvents(int limit, List<Long> ids) {
            List<CountableEvent> events = new ArrayList<>();
            Cursor cursor = helper.getReadableDatabase().query("event_count",
                    new String[]{"_id", "event", "count", "time"}, null, null, null, null, "_id", String.valueOf(limit));
            try {
                while (cursor.moveToNext()) {
                    CountableEvent event = new CountableEvent();
                    event.event = cursor.getString(1);
                    event.count = cursor.getInt(2);
                    event.timestamp = cursor.getLong(3);
                    events.add(event);
                    // ids gets one entry per returned event, in the same order, ready to pass to
                    // deleteEvents.
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            return events;
        }

        /**
         * The oldest events stored under key (any key when null), at most limit; their row ids go into ids.
         */
        public synchronized List<String> getEvents(int limit, List<Long> ids, String key) {
            List<String> events = new ArrayList<>();
            // A null key drops the WHERE clause, so rows with any tag, including a null tag, are
            // read.
            String selection = key == null ? null : "tag = ?";
            String[] args = key == null ? null : new String[]{key};
            Cursor cursor = helper.getReadableDatabase().query("event", new String[]{"_id", "data"},
                    selection, args, null, null, "_id", String.valueOf(limit));
            try {
                while (cursor.moveToNext()) {
                    events.add(cursor.getString(1));
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            return events;
        }

        /**
         * Deletes the rows with these ids from table (event or event_count).
         */
        public synchronized void deleteEvents(String table, List<Long> ids) {
            // An empty list deletes nothing and does not open the database.
            if (ids.isEmpty()) {
                return;
            }
            StringBuilder placeholders = new StringBuilder();
            String[] args = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                // For ids [5, 9] this builds "?,?" with args "5" and "9", giving _id IN (?,?). The
                // ids are bound as arguments, while table is passed as the table name itself.
                placeholders.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids.get(i));
            }
            helper.getWritableDatabase().delete(table, "_id IN (" + placeholders + ")", args);
        }
    }
}
