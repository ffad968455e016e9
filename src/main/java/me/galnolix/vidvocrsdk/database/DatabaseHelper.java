/*
 * Keeps the SDK's local SQLite store of device, event and error rows and gives the rest of the SDK
 * one entry point for it. Every data method hands the work to one of three DAOs, which share this
 * helper's database handles and one column-name holder per table. Event and error inserts take no
 * session argument: they ask the device DAO for its session id, so a device row should be stored
 * before events or errors. onCreate builds the device table first and then the event and error
 * tables, whose statements also name the device table and its session column.
 */
package me.galnolix.vidvocrsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.i.J;
import me.galnolix.vidvocrsdk.viewmodel.VIDVError;
import me.galnolix.vidvocrsdk.viewmodel.VIDVEvent;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "";

    /**
     * One column holder per table; the same instances go to the DAOs below and to onCreate, so
     * schema and queries share their names.
     */
    private final EventColumns eventColumns = new EventColumns();
    private final ErrorColumns errorColumns = new ErrorColumns();
    private final DeviceColumns deviceColumns = new DeviceColumns();

    /**
     * Field initialisers run in order after the super constructor, so the column holders exist
     * before these DAOs. Each DAO constructor opens the database through this helper, and a first
     * open runs onCreate, which reads all three holders.
     */
    private final EventDao eventDao = new EventDao(this, eventColumns);
    private final ErrorDao errorDao = new ErrorDao(this, errorColumns);
    private final DeviceDao deviceDao = new DeviceDao(this, deviceColumns);

    /**
     * Schema version 1 with the default cursor factory; raising the number makes the next open
     * call onUpgrade.
     */
    public DatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public List<VIDVEvent> getEventsBySession(String sessionId) {
        return eventDao.getEventsBySession(sessionId);
    }

    public ArrayList<DeviceRecord> getDevices() {
        return deviceDao.getAllDevices();
    }

    public void deleteDevices(String sessionId) {
        deviceDao.deleteBySession(sessionId);
    }

    public void deleteErrors(String sessionId) {
        errorDao.deleteBySession(sessionId);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Columns go in the order type, id, model, OS version, SDK name, SDK version, session id,
        // timestamp. DeviceDao.getAllDevices reads them by position from index 1 to 8, so
        // reordering them here changes what each position holds.
        String createDevicesQuery = J.K("") + deviceColumns.getTableName() + EventDao.decode("") + deviceColumns.getTypeColumn() + J.K("") +
                deviceColumns.getIdColumn() + EventDao.decode("") + deviceColumns.getModelColumn() + J.K("") +
                deviceColumns.getOsVersionColumn() + EventDao.decode("") + deviceColumns.getSdkNameColumn() + J.K("") +
                deviceColumns.getSdkVersionColumn() + EventDao.decode("") + deviceColumns.getSessionIdColumn() + J.K("") +
                deviceColumns.getTimestampColumn() + EventDao.decode("");

        // Event columns are listed as key, type, screen, timestamp and session, and the statement
        // then names the device table and its session column.
        String createEventsQuery = J.K("") + eventColumns.getTableName() + EventDao.decode("") + eventColumns.getKeyColumn() + J.K("") +
                eventColumns.getTypeColumn() + EventDao.decode("") + eventColumns.getScreenColumn() + J.K("") +
                eventColumns.getTimestampColumn() + EventDao.decode("") + eventColumns.getSessionColumn() + J.K("") +
                eventColumns.getSessionColumn() + EventDao.decode("") + deviceColumns.getTableName() +
                J.K("") + deviceColumns.getSessionIdColumn() + EventDao.decode("");

        // Error columns follow the order code, message, type, screen, timestamp, session. ErrorDao
        // reads them back as positions 1 to 6, so this order and its readers must change together.
        String createErrorsQuery = J.K("") + errorColumns.getTableName() + EventDao.decode("") + errorColumns.getCodeColumn() + J.K("") +
                errorColumns.getMessageColumn() + EventDao.decode("") + errorColumns.getTypeColumn() + J.K("") +
                errorColumns.getScreenColumn() + EventDao.decode("") + errorColumns.getTimestampColumn() + J.K("") +
                errorColumns.getSessionColumn() + EventDao.decode("") + errorColumns.getSessionColumn() + J.K("") +
                deviceColumns.getTableName() + EventDao.decode("") + deviceColumns.getSessionIdColumn() + J.K("");

        // The device table is created first because the other two statements name it.
        sqLiteDatabase.execSQL(createDevicesQuery);
        sqLiteDatabase.execSQL(createEventsQuery);
        sqLiteDatabase.execSQL(createErrorsQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Runs one statement for each table name, then calls onCreate to rebuild all three tables
        // from the column holders.
        sqLiteDatabase.execSQL(EventDao.decode("") + deviceColumns.getTableName());
        sqLiteDatabase.execSQL(J.K("") + eventColumns.getTableName());
        sqLiteDatabase.execSQL(EventDao.decode("") + errorColumns.getTableName());

        onCreate(sqLiteDatabase);
    }

    public ArrayList<VIDVError> getAllErrors() {
        return errorDao.getAllErrors();
    }

    public void deleteEvents(String sessionId) {
        eventDao.deleteBySession(sessionId);
    }

    /**
     * The error is tagged with the session id that getLatestSessionId returns, which is an empty
     * string when the device query finds no row.
     */
    public void insertError(VIDVError error) {
        errorDao.insertError(error, deviceDao.getLatestSessionId());
    }

    public List<VIDVEvent> getAllEvents() {
        return eventDao.getAllEvents();
    }

    /**
     * DeviceDao.insertDevice takes type before id and SDK version before SDK name, so the
     * arguments are reordered here to reach their matching parameters.
     */
    public void insertDevice(String deviceId, String deviceType, String deviceModel, String deviceOsVersion, String deviceSdkName, String deviceSdkVersion, String deviceSessionId, Long deviceTimestamp) {
        deviceDao.insertDevice(deviceType, deviceId, deviceModel, deviceOsVersion, deviceSdkVersion, deviceSdkName, deviceSessionId, deviceTimestamp);
    }

    public ArrayList<VIDVError> getErrorsBySession(String sessionId) {
        return errorDao.getErrorsBySession(sessionId);
    }

    public void updateDeviceSession(String deviceSessionId) {
        deviceDao.updateSessionId(deviceSessionId);
    }

    /**
     * Removes only the events that carry the session id the device table currently reports.
     */
    public void deleteEventsOfLatestSession() {
        eventDao.deleteEventsOfSession(deviceDao.getLatestSessionId());
    }

    /**
     * Like insertError, the session id comes from the device table at insert time rather than from
     * the caller.
     */
    public void insertEvent(VIDVEvent event) {
        eventDao.insertEvent(event, deviceDao.getLatestSessionId());
    }
}
