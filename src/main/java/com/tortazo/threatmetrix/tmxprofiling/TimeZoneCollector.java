/*
 * Records the device's GMT offset, DST difference and time zone ID in collect, then writes them as
 * strings into a map in populate. collect must run first; populate before it writes 0, 0 and a
 * null name.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.util.Map;
import java.util.TimeZone;

public class TimeZoneCollector extends CollectorBase {

    private int dstDiff;
    private int gmtOffset;
    private String zoneName;


    public TimeZoneCollector(long timeOut) {
        super(timeOut);
    }

    @Override
    public CollectorType collectorType() {
        return CollectorBase.CollectorType.COLLECTOR_TYPE_TIMEZONE_INFO;
    }

    @Override
    public void collect(CollectorInput locationData, Map<String, String> map) {

        dstDiff = 0;
        gmtOffset = 0;
        zoneName = null;

        LocationUtils.ZoneOffsets offsets = new LocationUtils.ZoneOffsets();

        // When the offsets can't be read both stay 0 from the reset above.
        if (LocationUtils.readOffsets(offsets)) {
            dstDiff = offsets.dstDiff;
            gmtOffset = offsets.gmtOffset;
        }

        TimeZone defaultTimeZone = TimeZone.getDefault();

        zoneName = defaultTimeZone.getID();
    }

    @Override
    public void populate(Map<String, String> map) {

        if (map == null) {
            return;
        }

        map.put(LocationKeys.TIMEZONE_GMT_OFFSET.key(), String.valueOf(gmtOffset));
        map.put(LocationKeys.TIMEZONE_DST_DIFF.key(), String.valueOf(dstDiff));
        map.put(LocationKeys.TIMEZONE_NAME.key(), zoneName);
    }
}
