package me.galnolix.vidvocrsdk.strings;

/** The SDK's log-message decoder; its callers pass emptied literals, handed back as given. */
public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(String text) {
        // Identity: the argument comes back unchanged, null included.
        return text;
    }
}
