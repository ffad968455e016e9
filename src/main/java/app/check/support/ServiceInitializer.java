package app.check.support;

public abstract class ServiceInitializer {
    /// Throws a ClassCastException for any non-null value.
    public static void requireNull(Object obj) {
        // Null is the only value accepted; any other object, whatever its type, fails.
        if (obj != null) {
            throw new ClassCastException();
        }
    }
}
