/*
 * Holds a map from biometric UID to a two-dimensional byte array, reachable through a lazily
 * created shared instance or through separate instances made with the public constructor.
 */
package com.drateria.sdk.model.data;

import java.util.HashMap;

public class DataHolder
{
    private static DataHolder dataHolder;
    private HashMap<String, byte[][]> dataMap;

    public static synchronized DataHolder getInstance()
    {
        if (dataHolder == null)
        {
            dataHolder = new DataHolder();
        }
        return dataHolder;
    }

    public DataHolder()
    {
        dataMap = new HashMap<String, byte[][]>();
    }

    public void clearDataList()
    {
        // Replaces the map rather than emptying it, so a map obtained earlier from getDataList
        // keeps its old entries.
        dataMap = new HashMap<String, byte[][]>();
    }

    public HashMap<String, byte[][]> getDataList()
    {
        return dataMap;
    }

    public void setDataForBiometricUID(String biometricUID, byte[][] data)
    {
        dataMap.put(biometricUID, data);
    }
}
