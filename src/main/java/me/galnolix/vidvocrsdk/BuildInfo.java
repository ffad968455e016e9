/*
 * Fixed build constants: release type, debug off, version 2.8.8, empty flavor.
 */
package me.galnolix.vidvocrsdk;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "2.8.8";
    public static final String BUILD_TYPE = "release";
}
