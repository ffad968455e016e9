/*
 * Gathers agent and device identity for a profiling run: collect reads the app-dependent values
 * once, and populate writes them into the caller's map along with build fields, language and fixed
 * agent fields. The two methods share the agentAppInfo, processId and parentPid fields, so
 * populate reports zero or null for them until a collect with an application context has run.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.system.Os;

import java.util.Map;

public class AgentInfoCollector extends CollectorBase {

  private static final String TAG = LogUtil.newTag(AgentInfoCollector.class);

  private String agentAppInfo;

  private int processId;
  private int parentPid;

  public AgentInfoCollector(long timeex) {
    super(timeex);
  }

  @Override
  public CollectorBase.CollectorType collectorType() {
    return CollectorBase.CollectorType.COLLECTOR_TYPE_DEVICE;
  }


  @Override
  public void collect(CollectorInput ds, Map<String, String> param) throws InterruptedException {
    if (ds.getAppContext() == null) return;

    // collected only once
    if (agentAppInfo == null) {
      // The null check above keys the one-time capture on agentAppInfo alone, so if getAppInfo
      // yields null the pid values are read again on the next collect.
      agentAppInfo = LocationUtils.getAppInfo(ds.getAppContext());
      LogUtil.Debug.logd(TAG, "got agent_app_info: " + agentAppInfo);
      processId = android.os.Process.myPid();
      // The parent pid is read only at or above the lollipop SDK level; below it parentPid stays
      // 0, and populate applies the same check, so the key is then left out.
      if (PrefsUtils.BuildInfo.Version.sdkInt
          >= PrefsUtils.BuildInfo.VersionCodes.lollipop) {
        parentPid = Os.getppid();
      }
    }
  }

  @Override
  public void populate(Map<String, String> dest) {
    if (dest == null) return;

    dest.put(LocationKeys.AGENT_OS_VERSION.key(),
        StringUtils.sanitize(PrefsUtils.BuildInfo.Version.release));

    dest.put(LocationKeys.AGENT_SECURITY_PATCH_LEVEL.key(),
        StringUtils.sanitize(PrefsUtils.BuildInfo.Version.securityPatch));

    dest.put(LocationKeys.AGENT_LANGUAGE.key(),
        StringUtils.sanitize(Constants.language));

    dest.put(LocationKeys.AGENT_BRAND.key(),
        StringUtils.sanitize(PrefsUtils.BuildInfo.brand + ", " + PrefsUtils.BuildInfo.manufacturer));

    dest.put(LocationKeys.AGENT_DEVICE.key(),
        StringUtils.sanitize(PrefsUtils.BuildInfo.device));

    dest.put(LocationKeys.AGENT_MODEL.key(),
        StringUtils.sanitize(PrefsUtils.BuildInfo.model));

    dest.put(LocationKeys.AGENT_OS.key(),
        StringUtils.sanitize(LocationUtils.getOsName()));

    dest.put(LocationKeys.AGENT_CONF_OS.key(), LocationUtils.getConfOs());

    dest.put(LocationKeys.AGENT_TYPE.key(), "agent_mobile");

    dest.put(LocationKeys.AGENT_VERSION.key(), "7.2-32");

    dest.put(LocationKeys.AGENT_APP_INFO.key(), agentAppInfo);

    // Built without sanitizing from build fields; for example, release 13, brand acme and device
    // d1 give android-13 acme:d1.
    dest.put(LocationKeys.DEVICE_VERSION_BRAND.key(),
        "android-" + PrefsUtils.BuildInfo.Version.release
            + " " + PrefsUtils.BuildInfo.brand
            + ":" + PrefsUtils.BuildInfo.device);

    dest.put(LocationKeys.AGENT_PROCESS_ID.key(), Integer.toString(processId));
    if (PrefsUtils.BuildInfo.Version.sdkInt
        >= PrefsUtils.BuildInfo.VersionCodes.lollipop) {
      dest.put(LocationKeys.AGENT_PARENT_PID.key(), Integer.toString(parentPid));
    }
  }
}
