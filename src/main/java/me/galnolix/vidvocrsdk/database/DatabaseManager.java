/*
 * Holds one lazily built DatabaseHelper for the process. Only the first getInstance call uses its
 * context; later calls return the same helper until clearInstance lets the next call build a new
 * one.
 */
package me.galnolix.vidvocrsdk.database;

import android.content.Context;

public class DatabaseManager {

    private static DatabaseManager instance;
    public DatabaseHelper helper;

    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
