/*
 * Reads a software id from the SdkPreferences given to the constructor on the first collect with
 * an app context, and reports it under DEVICE_SOFTWARE_ID.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.util.Map;

import javax.annotation.Nullable;

public class CookieCollector extends CollectorBase {
  @Nullable
  private volatile SdkPreferences idProvider;
  private String softwareId;

  public CookieCollector(long timeex, SdkPreferences p) {
    super(timeex);
    this.idProvider = p;
  }

  @Override
  public CollectorBase.CollectorType collectorType() {
    return CollectorBase.CollectorType.COLLECTOR_TYPE_COOKIE;
  }

  @Override
  public void collect(CollectorInput ds, Map<String, String> param) throws InterruptedException {
    if (ds.getAppContext() == null) return;
    // Only null triggers a lookup, so an empty id is kept and not fetched again.
    if (softwareId == null) {
      softwareId = IdUtils.getSoftwareId(idProvider);
    }
  }

  @Override
  public void populate(Map<String, String> dest) {
    if (dest == null) return;
    // A null or empty id adds no key at all.
    if (!StringUtils.isNullOrEmpty(softwareId)) {
      dest.put(LocationKeys.DEVICE_SOFTWARE_ID.key(), softwareId);
    }
  }

}
