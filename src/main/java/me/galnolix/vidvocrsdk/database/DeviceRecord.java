/*
 * Holds one device row as rebuilt by DeviceDao.getAllDevices. Every value is set by the
 * constructor and read only through getters.
 */
package me.galnolix.vidvocrsdk.database;

public class DeviceRecord {

    private String type;
    private String deviceId;
    private String sdkName;
    private String model;
    private String osVersion;
    private String sdkVersion;
    private String sessionId;
    private long timestamp;

    /**
     * The parameter order (type, id, SDK name, model, OS version, SDK version, session, timestamp)
     * differs from the table's column order, so a positional reader must map each column
     * explicitly, as getAllDevices does.
     */
    public  DeviceRecord(String type, String deviceId, String sdkName, String model, String osVersion, String sdkVersion, String sessionId, long timestamp) {
        this.type = type;
        this.deviceId = deviceId;
        this.sdkName = sdkName;
        this.model = model;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getModel() {
        return model;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getType() {
        return type;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
