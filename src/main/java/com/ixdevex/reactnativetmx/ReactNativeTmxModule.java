/*
 * Runs one device profiling pass on request from JavaScript and hands back its outcome through a
 * promise. profileDevice reads timeout and retry settings from the JS map, filling in defaults for
 * any that are missing. It builds connection settings and a config from them, initialises the
 * shared profiling singleton with that config, then starts profiling. The promise is settled
 * later, inside the end notifier, with the run's status and session ID.
 */
package com.ixdevex.reactnativetmx;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.tortazo.threatmetrix.TMXConfig;
import com.tortazo.threatmetrix.TMXEndNotifier;
import com.tortazo.threatmetrix.TMXProfiling;
import com.tortazo.threatmetrix.TMXProfilingHandle;
import com.tortazo.threatmetrix.TMXProfilingOptions;
import com.tortazo.threatmetrix.tmxprofilingconnections.TMXProfilingConnections;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ReactModule(name = ReactNativeTmxModule.NAME)
public class ReactNativeTmxModule extends ReactContextBaseJavaModule {
  /**
   * JavaScript looks the module up by this name; getName and the annotation both use it.
   */
  public static final String NAME = "ReactNativeTmx";

  public ReactNativeTmxModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }


  @ReactMethod
  public void profileDevice(ReadableMap params, Promise promise) {
    try {
      // Each optional key falls back to its own default: 30 seconds for both timeouts and 2
      // retries. For example, {connectionTimeout: 10} gives 10, 30 and 2.
      int _cTimeout = params.hasKey("connectionTimeout") ? params.getInt("connectionTimeout") : 30;
      int _pTimeout = params.hasKey("setProfileTimeout") ? params.getInt("setProfileTimeout") : 30;
      int _rTimes = params.hasKey("retryTimes") ? params.getInt("retryTimes") : 2;
      TMXProfilingConnections connections = new TMXProfilingConnections();
      connections.setConnectionTimeout(_cTimeout, TimeUnit.SECONDS);
      connections.setRetryTimes(_rTimes);

      TMXConfig config = new TMXConfig();
      // Unlike the timeouts, orgID and profilingDomain are read with no default, so the caller
      // must supply both.
      config.setContext(getReactApplicationContext())
        .setOrgId(params.getString("orgID"))
        .setFPServer(params.getString("profilingDomain"))
        .setProfilingConnections(connections)
        .setProfileTimeout(_pTimeout, TimeUnit.SECONDS);

      List<String> customAttributes = new ArrayList<>();
      customAttributes.add("React Native TMX libs 6.0");
      // init runs on every call, just before profile, and passes the config built above.
      TMXProfiling.getInstance().init(config);
      // The outcome arrives through the notifier rather than as a return value, which is why the
      // promise is settled inside complete and not here.
      TMXProfiling.getInstance().profile(new TMXProfilingOptions().setCustomAttributes(customAttributes), new TMXEndNotifier() {
        @Override
        public void complete(TMXProfilingHandle.Result result) {
          WritableMap map = Arguments.createMap();
          // The status is turned into a string so JS gets a plain {status, sessionID} map.
          map.putString("status", String.valueOf(result.getStatus()));
          map.putString("sessionID", result.getSessionID());
          Log.d("REACT_NATIVE_TMX", "complete: " + map);
          promise.resolve(map);
        }
      });

    } catch (Exception e) {
      // Only exceptions thrown while setting up or starting the run reach this catch. The complete
      // callback only ever resolves.
      promise.reject(e);
    }

  }
}
