/*
 * Fixed names for the device table and its columns, read by DatabaseHelper to build the schema and
 * by DeviceDao for every insert, update, delete and query.
 */
package me.galnolix.vidvocrsdk.database;

public class DeviceColumns {

    private final String tableName;
    private final String typeColumn;
    private final String idColumn;
    private final String modelColumn;
    private final String osVersionColumn;
    private final String sdkVersionColumn;
    private final String sdkNameColumn;
    private final String sessionIdColumn;
    private final String timestampColumn;

    /**
     * These names become part of the schema when the database is first created. A rename needs a
     * new schema version in DatabaseHelper, or installed databases keep the old column names.
     */
    public DeviceColumns() {
        this.tableName = "device";
        this.typeColumn = "device_type";
        this.idColumn = "device_id";
        this.modelColumn = "device_model";
        this.osVersionColumn = "device_os_version";
        this.sdkVersionColumn = "device_sdk_version";
        this.sdkNameColumn = "device_sdk_name";
        this.sessionIdColumn = "device_session_id";
        // The stored value is a long, and DeviceDao reads it back with getLong at position 8.
        this.timestampColumn = "device_initialize_timestamp";
    }

    public String getSdkVersionColumn() {
        return sdkVersionColumn;
    }

    public String getModelColumn() {
        return modelColumn;
    }

    public String getSessionIdColumn() {
        return sessionIdColumn;
    }

    public String getSdkNameColumn() {
        return sdkNameColumn;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public String getOsVersionColumn() {
        return osVersionColumn;
    }

    public String getTypeColumn() {
        return typeColumn;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTimestampColumn() {
        return timestampColumn;
    }
}
