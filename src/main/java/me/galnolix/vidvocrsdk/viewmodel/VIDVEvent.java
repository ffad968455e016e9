package me.galnolix.vidvocrsdk.viewmodel;

/** One logged event: its key, type, the screen it happened on and when. */
public class VIDVEvent {
    private final String key;
    private final String type;
    private final String screen;
    private final long timestamp;
    private final String session;

    /**
     * Values are stored as given and none is checked, so the strings may be null.
     */
    public VIDVEvent(String key, String type, String screen, long timestamp, String session) {
        this.key = key;
        this.type = type;
        this.screen = screen;
        this.timestamp = timestamp;
        this.session = session;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getScreen() {
        return screen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSession() {
        return session;
    }
}
