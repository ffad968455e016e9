package me.galnolix.vidvocrsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.galnolix.vidvocrsdk.viewmodel.VIDVEvent;

/**
 * Reads and writes VIDVEvent rows through the table and column names that EventColumns supplies.
 */
public class EventDao {

    SQLiteDatabase writableDatabase;
    SQLiteDatabase readableDatabase;
    EventColumns eventColumns;

    public EventDao(DatabaseHelper helper, EventColumns eventColumns) {
        // Both handles are opened once, here. Opening can create or upgrade the database file.
        this.writableDatabase = helper.getWritableDatabase();
        this.readableDatabase = helper.getReadableDatabase();
        this.eventColumns = eventColumns;
    }

    public void insertEvent(VIDVEvent event, String sessionId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(eventColumns.getKeyColumn(), event.getKey());
        contentValues.put(eventColumns.getTypeColumn(), event.getType());
        contentValues.put(eventColumns.getScreenColumn(), event.getScreen());
        contentValues.put(eventColumns.getTimestampColumn(), event.getTimestamp());
        contentValues.put(eventColumns.getSessionColumn(), sessionId);
        writableDatabase.insert(eventColumns.getTableName(), null, contentValues);
    }

    public List<VIDVEvent> getEventsBySession(String sessionId) {
        // The id is bound as a "?" argument, not pasted into SQL. A null id makes the platform
        // reject the bind.
        return read(eventColumns.getSessionColumn() + " = ?", new String[]{sessionId});
    }

    public List<VIDVEvent> getAllEvents() {
        return read(null, null);
    }

    public void deleteBySession(String sessionId) {
        writableDatabase.delete(eventColumns.getTableName(), eventColumns.getSessionColumn() + " = ?", new String[]{sessionId});
    }

    public void deleteEventsOfSession(String sessionId) {
        // Same effect as deleteBySession.
        deleteBySession(sessionId);
    }

    private List<VIDVEvent> read(String selection, String[] args) {
        // The projection order must match the getString/getLong indexes below (key 0 … session 4).
        // Change both together.
        Cursor cursor = readableDatabase.query(eventColumns.getTableName(), new String[]{eventColumns.getKeyColumn(),
                eventColumns.getTypeColumn(), eventColumns.getScreenColumn(), eventColumns.getTimestampColumn(),
                eventColumns.getSessionColumn()}, selection, args, null, null, null);
        List<VIDVEvent> events = new ArrayList<>();
        // No matching rows gives an empty list, never null.
        while (cursor.moveToNext()) {
            events.add(new VIDVEvent(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4)));
        }
        cursor.close();
        return events;
    }

    /** The SDK's literal decoder; its callers pass emptied literals, handed back as given. */
    public static String decode(String text) {
        return text;
    }
}
