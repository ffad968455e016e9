/*
 * Stores and loads VIDVError rows in the error table through the helper's database handles.
 * insertError takes the session id from its caller, and DatabaseHelper fills that in from the
 * device table. Both readers rebuild VIDVError objects from the same positional layout, so they
 * must change in step with the error table statement in DatabaseHelper.onCreate.
 */
package me.galnolix.vidvocrsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import me.galnolix.vidvocrsdk.model.UserProfile;
import me.galnolix.vidvocrsdk.viewmodel.VIDVError;

public class ErrorDao {

    SQLiteDatabase writableDatabase;
    SQLiteDatabase readableDatabase;
    ErrorColumns errorColumns;

    /**
     * Both handles are fetched once here, which opens the database and can trigger onCreate.
     */
    public ErrorDao(DatabaseHelper helper, ErrorColumns errorColumns) {
        this.writableDatabase = helper.getWritableDatabase();
        this.readableDatabase = helper.getReadableDatabase();
        this.errorColumns = errorColumns;
    }

    /**
     * When sessionId is an empty string, these rows are found only by a lookup for that same empty
     * value.
     */
    public void insertError(VIDVError error, String sessionId) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(errorColumns.getCodeColumn(), error.getCode());
        contentValues.put(errorColumns.getMessageColumn(), error.getMessage());
        contentValues.put(errorColumns.getTypeColumn(), error.getType());
        contentValues.put(errorColumns.getScreenColumn(), error.getScreen());
        contentValues.put(errorColumns.getTimestampColumn(), error.getTimestamp());
        contentValues.put(errorColumns.getSessionColumn(), sessionId);

        writableDatabase.insert(errorColumns.getTableName(), null, contentValues);
    }

    /**
     * Deletes only the rows whose session column equals the bound sessionId.
     */
    public void deleteBySession(String sessionId) {
        String whereClause = errorColumns.getSessionColumn() + EventDao.decode("");
        writableDatabase.delete(errorColumns.getTableName(), whereClause, new String[]{sessionId});
    }

    /**
     * sessionId is bound as the query's single selection argument. Positions follow the schema, so
     * timestamp at 5 is passed before screen at 4 and type at 3 to fit VIDVError's parameter
     * order.
     */
    public ArrayList<VIDVError> getErrorsBySession(String sessionId) {
        String query = EventDao.decode("") + errorColumns.getTableName() + UserProfile.decode("") +
                errorColumns.getSessionColumn() + EventDao.decode("");
        Cursor cursor = readableDatabase.rawQuery(query, new String[]{sessionId});

        ArrayList<VIDVError> errors = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                errors.add(new VIDVError(
                        cursor.getInt(1), // code
                        cursor.getString(2), // message
                        cursor.getLong(5), // timestamp
                        cursor.getString(4), // screen
                        cursor.getString(3), // type
                        cursor.getString(6) // session
                        ));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return errors;
    }

    /**
     * Uses the same positional mapping as getErrorsBySession with no filter. An empty table gives
     * an empty list because moveToFirst returns false.
     */
    public ArrayList<VIDVError> getAllErrors() {
        String query = UserProfile.decode("") + errorColumns.getTableName();
        Cursor cursor = readableDatabase.rawQuery(query, null);

        ArrayList<VIDVError> errors = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                errors.add(new VIDVError(
                        cursor.getInt(1), // code
                        cursor.getString(2), // message
                        cursor.getLong(5), // timestamp
                        cursor.getString(4), // screen
                        cursor.getString(3), // type
                        cursor.getString(6) // session
                        ));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return errors;
    }
}
