package sync;

/**
 * Holds a shared lock object.
 */
public abstract class SyncLocks {

    /**
     * Single process-wide monitor; every holder that synchronizes on it serializes with all
     * others.
     */
    public static final Object lock = new Object();

}
