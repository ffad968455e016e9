/*
 * Reports whether an audio call is in progress, writing IN_CALL_STATUS as 1 or 0 from the
 * AudioManager mode read in collect.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;
import android.media.AudioManager;

import java.util.Map;

public class PhoneCallCollector extends CollectorBase {
  public int inCallState;
  public PhoneCallCollector(long timeByTask) {
    super(timeByTask);
  }

  @Override
  public CollectorBase.CollectorType collectorType() {
    return CollectorBase.CollectorType.COLLECTOR_TYPE_PHONE_CALL;
  }

  @Override
  public void collect(CollectorInput ds, Map<String, String> param) throws InterruptedException {
    if (ds.getAppContext() == null) return;
    // Reset before the service lookup so that a 1 from an earlier run does not survive when the
    // service is missing or not an AudioManager.
    inCallState = 0;
    Object audioService = ds.getAppContext()
        .context
        .getSystemService(Context.AUDIO_SERVICE);
    if (!(audioService instanceof AudioManager)) return;
    int audioServiceMode = ((AudioManager) audioService).getMode();
    if (audioServiceMode == AudioManager.MODE_IN_CALL
        || audioServiceMode == AudioManager.MODE_IN_COMMUNICATION) { // telephony or VoIP call in progress
      inCallState = 1;
    }

  }

  @Override
  public void populate(Map<String, String> dest) {
    if (dest == null) return;
    // When there is no context, collect returns before the reset, so the last stored state is
    // written.
    dest.put(LocationKeys.IN_CALL_STATUS.key(), String.valueOf(inCallState));
  }
}
