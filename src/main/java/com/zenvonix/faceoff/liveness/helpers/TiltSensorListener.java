package com.zenvonix.faceoff.liveness.helpers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers for accelerometer updates as soon as it is constructed; call unregisterSensor to stop
 * them.
 */
public class TiltSensorListener implements SensorEventListener
{
    private SensorManager sensorManager;
    private Sensor sensor;
    double tiltAngle;
    public float accelY;
    public float accelZ;

    public TiltSensorListener(Context context)
    {
        registerSensor(context);
    }

    private void registerSensor(Context context)
    {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensor()
    {
        if (sensor != null && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * The reading is 0 until the first sensor event, which gives a tilt of atan2(0, 0) = 0, so the
     * device does not count as upright before any data arrives.
     */
    public boolean isDeviceUpright()
    {
        // Accepts a strong Y-axis reading or a tilt angle close to ninety degrees
        // Portrait (upright): Y ≈ 9.8, Z ≈ 0
        return accelY >= 9.0f || Math.abs(tiltAngle - 90) < 5;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        accelY = event.values[1]; // Y-axis: vertical when upright (portrait)
        accelZ = event.values[2]; // Z-axis: perpendicular to screen

        // Calculate tilt angle in degrees
        tiltAngle = Math.atan2(accelY, accelZ) * 57.29577951308232;
    }
}
