/*
 * Fixed names for the error table and its columns, shared by DatabaseHelper's schema and ErrorDao.
 * It also holds a static XOR string helper that HeaderInterceptor calls.
 */
package me.galnolix.vidvocrsdk.database;

public class ErrorColumns {

    private final String tableName;
    private final String codeColumn;
    private final String messageColumn;
    private final String typeColumn;
    private final String screenColumn;
    private final String timestampColumn;
    private final String sessionColumn;

    /**
     * onCreate writes these in the order code, message, type, screen, timestamp, session, and
     * ErrorDao reads them back by that position.
     */
    public ErrorColumns() {
        this.tableName = "error";
        this.codeColumn = "error_code";
        this.messageColumn = "error_message";
        this.typeColumn = "error_type";
        this.screenColumn = "error_screen";
        this.timestampColumn = "error_timestamp";
        this.sessionColumn = "error_session";
    }

    /**
     * Uses the same scheme as DeviceDao.decode with its own pair of constants. Working from the
     * end, the last character takes the first constant, the one before it the second, and so on.
     * An argument that is not a String fails the cast.
     */
    public static String decode(Object obj){
        String key = (String) obj;
        int limit = key.length();
        char[] result = new char[limit];
        for (int i = limit - 1; i >= 0; i--){
            result[i] = (char) (key.charAt(i) ^ '8');
            if (--i >= 0){
                result[i] = (char) (key.charAt(i) ^ '\n');
            }else {
                break;
            }
        }
        return new String(result);
    }

    public String getCodeColumn() {
        return codeColumn;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSessionColumn() {
        return sessionColumn;
    }

    public String getTypeColumn() {
        return typeColumn;
    }

    public String getTimestampColumn() {
        return timestampColumn;
    }

    public String getScreenColumn() {
        return screenColumn;
    }

    public String getMessageColumn() {
        return messageColumn;
    }
}
