package me.galnolix.vidvocrsdk.viewmodel;

/** Receives each event and error the SDK logs while it runs. */
public interface VIDVLogListener {
    /**
     * These are overloads, so the argument's static type picks the method. A bare null needs a
     * cast.
     */
    void onLog(VIDVEvent vidvEvent);

    void onLog(VIDVError vidvError);
}
