package me.galnolix.vidvocrsdk.viewmodel;

/** Kinds of error the SDK logs. */
public enum VIDVErrorTypes {
    /**
     * VIDVError stores name(), so renaming a constant changes the logged type strings.
     */
    GENERAL_ERROR,
    NETWORK_ERROR,
    DATABASE_ERROR
}
