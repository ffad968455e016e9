/*
 * Reads and writes device table rows through the helper's database handles and takes every name
 * from DeviceColumns. insertDevice and getAllDevices store and load whole rows, while
 * deleteBySession and updateSessionId change rows by session. getLatestSessionId supplies the
 * session id that DatabaseHelper stamps on every new event and error. A static decode helper turns
 * a string into another string of the same length by XOR with two alternating constants.
 */
package me.galnolix.vidvocrsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import me.galnolix.vidvocrsdk.ui.VIDVInitializeSession;

public class DeviceDao {

    SQLiteDatabase writableDatabase;
    SQLiteDatabase readableDatabase;
    DeviceColumns deviceColumns;

    /**
     * Both handles are fetched once and kept for the DAO's lifetime. Fetching them opens the
     * database, so a first open runs DatabaseHelper.onCreate while the helper is still
     * initialising its fields.
     */
    public DeviceDao(DatabaseHelper helper, DeviceColumns deviceColumns) {
        this.writableDatabase = helper.getWritableDatabase();
        this.readableDatabase = helper.getReadableDatabase();
        this.deviceColumns = deviceColumns;
    }

    /**
     * Parameters come in the order type, id, model, OS version, SDK version, SDK name, which
     * differs from DatabaseHelper.insertDevice. A null timestamp is stored as SQL NULL, and the
     * row id that insert returns is not used.
     */
    public void insertDevice(String type, String id, String model, String osVersion, String sdkVersion, String sdkName, String sessionId, Long timestamp) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(deviceColumns.getTypeColumn(), type);
        contentValues.put(deviceColumns.getIdColumn(), id);
        contentValues.put(deviceColumns.getSdkNameColumn(), sdkName);
        contentValues.put(deviceColumns.getModelColumn(), model);
        contentValues.put(deviceColumns.getOsVersionColumn(), osVersion);
        contentValues.put(deviceColumns.getSdkVersionColumn(), sdkVersion);
        contentValues.put(deviceColumns.getSessionIdColumn(), sessionId);
        contentValues.put(deviceColumns.getTimestampColumn(), timestamp);

        writableDatabase.insert(deviceColumns.getTableName(), null, contentValues);
    }

    /**
     * Writes sessionId into the session column of every row the where clause matches.
     */
    public void updateSessionId(String sessionId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(deviceColumns.getSessionIdColumn(), sessionId);

        String whereClause = deviceColumns.getSessionIdColumn() + EventDao.decode("");
        writableDatabase.update(deviceColumns.getTableName(), contentValues, whereClause, new String[]{""});
    }

    /**
     * sessionId is bound as a selection argument rather than joined into the SQL text.
     */
    public void deleteBySession(String sessionId) {
        String whereClause = deviceColumns.getSessionIdColumn() + VIDVInitializeSession.decode("");
        writableDatabase.delete(deviceColumns.getTableName(), whereClause, new String[]{sessionId});
    }

    /**
     * Positions 1 to 8 follow the schema order, but DeviceRecord wants SDK name before model and
     * OS version, so position 5 is passed before 3 and 4. An empty table gives an empty list
     * because moveToFirst returns false.
     */
    public ArrayList<DeviceRecord> getAllDevices() {
        String selectAllQuery = VIDVInitializeSession.decode("") + deviceColumns.getTableName();
        Cursor cursor = readableDatabase.rawQuery(selectAllQuery, null);

        ArrayList<DeviceRecord> deviceRecords = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                deviceRecords.add(new DeviceRecord(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(5),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getLong(8)
                ));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return deviceRecords;
    }

    /**
     * Queries the device table's session column and returns the first row's value, or an empty
     * string when no row comes back. DatabaseHelper tags each new event and error with this value.
     */
    public String getLatestSessionId() {
        String query = EventDao.decode("") + deviceColumns.getSessionIdColumn() + VIDVInitializeSession.decode("") + deviceColumns.getTableName() + EventDao.decode("");
        Cursor cursor = readableDatabase.rawQuery(query, null);
        String sessionId = "";
        if (cursor.moveToFirst()) {
            sessionId = cursor.getString(0);
        }
        cursor.close();
        return sessionId;
    }

    /**
     * Fills the result from the last index down, XOR-ing characters alternately with the two
     * constants. For a four-character input, indexes 3 and 1 use the first constant and indexes 2
     * and 0 the second. An argument that is not a String fails the cast with ClassCastException.
     */
    public static String decode(Object obj){
        String key = (String) obj;
        int limit = key.length();
        char[] result = new char[limit];
        for (int i = limit - 1; i >= 0; i--){
            result[i] = (char) (key.charAt(i) ^ '\b');
            if (--i >= 0){
                result[i] = (char) (key.charAt(i) ^ 'N');
            }else {
                break;
            }
        }
        return new String(result);
    }
}
