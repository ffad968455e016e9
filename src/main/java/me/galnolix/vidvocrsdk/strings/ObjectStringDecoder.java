package me.galnolix.vidvocrsdk.strings;

/** The SDK's log-tag decoder; its callers pass emptied literals, handed back as given. */
public final class ObjectStringDecoder {
    private ObjectStringDecoder() {}

    public static String decode(Object text) {
        // This is a cast, not toString, so a non-String argument throws ClassCastException.
        return (String) text;
    }
}
