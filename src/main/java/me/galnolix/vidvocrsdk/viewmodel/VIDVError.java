package me.galnolix.vidvocrsdk.viewmodel;

import java.util.Date;

/** One logged error: as reported during a run, or as read back from the log database. */
public class VIDVError {
    private final int code;
    private final String message;
    private final long timestamp;
    private final String screen;
    private final String type;
    private final String session;

    public VIDVError(Integer code, String message, Date date, String screen, VIDVErrorTypes type) {
        // Errors built this way carry no session. The code is unboxed, so a null code throws, and
        // date and type must also be non-null.
        this(code, message, date.getTime(), screen, type.name(), null);
    }

    /**
     * This is the row form, where the type is already a string such as an enum name.
     */
    public VIDVError(int code, String message, long timestamp, String screen, String type, String session) {
        this.code = code;
        this.message = message;
        this.timestamp = timestamp;
        this.screen = screen;
        this.type = type;
        this.session = session;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getScreen() {
        return screen;
    }

    public String getType() {
        return type;
    }

    public String getSession() {
        return session;
    }
}
