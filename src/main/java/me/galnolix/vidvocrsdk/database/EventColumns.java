/*
 * Fixed names for the events table and its columns, which DatabaseHelper uses when it builds the
 * schema.
 */
package me.galnolix.vidvocrsdk.database;

public class EventColumns {

    private final String tableName;
    private final String keyColumn;
    private final String typeColumn;
    private final String screenColumn;
    private final String timestampColumn;
    private final String sessionColumn;

    /**
     * onCreate lists these as key, type, screen, timestamp, session, so renaming one needs the
     * schema rebuilt on installed databases.
     */
    public EventColumns() {
        this.tableName = "events";
        this.keyColumn = "event_key";
        this.typeColumn = "event_type";
        this.screenColumn = "event_screen";
        this.timestampColumn = "event_timestamp";
        this.sessionColumn = "event_session";
    }

    public String getTypeColumn() {
        return typeColumn;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public String getScreenColumn() {
        return screenColumn;
    }

    public String getSessionColumn() {
        return sessionColumn;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTimestampColumn() {
        return timestampColumn;
    }
}
