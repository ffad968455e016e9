package com.tortazo.threatmetrix;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tortazo.threatmetrix.tmxprofiling.AgentInfoCollector;
import com.tortazo.threatmetrix.tmxprofiling.CollectorBase;
import com.tortazo.threatmetrix.tmxprofiling.CollectorInput;
import com.tortazo.threatmetrix.tmxprofiling.ContextHolder;
import com.tortazo.threatmetrix.tmxprofiling.CookieCollector;
import com.tortazo.threatmetrix.tmxprofiling.DeviceNameCollector;
import com.tortazo.threatmetrix.tmxprofiling.DeviceStateCollector;
import com.tortazo.threatmetrix.tmxprofiling.DisplayInfo;
import com.tortazo.threatmetrix.tmxprofiling.KeyInfo2;
import com.tortazo.threatmetrix.tmxprofiling.KeyStoreManager;
import com.tortazo.threatmetrix.tmxprofiling.LocationCollector;
import com.tortazo.threatmetrix.tmxprofiling.LogUtil;
import com.tortazo.threatmetrix.tmxprofiling.ParamMap;
import com.tortazo.threatmetrix.tmxprofiling.PhoneCallCollector;
import com.tortazo.threatmetrix.tmxprofiling.PrefsUtils;
import com.tortazo.threatmetrix.tmxprofiling.ProfileRecord;
import com.tortazo.threatmetrix.tmxprofiling.ProfileXmlParser;
import com.tortazo.threatmetrix.tmxprofiling.SdkPreferences;
import com.tortazo.threatmetrix.tmxprofiling.StringUtils;
import com.tortazo.threatmetrix.tmxprofiling.TimeZoneCollector;
import com.tortazo.threatmetrix.tmxprofiling.TimingRecorder;
import com.tortazo.threatmetrix.tmxprofiling.VpnCallbackCollector;
import com.tortazo.threatmetrix.tmxprofiling.VpnInfoCollector;
import com.tortazo.threatmetrix.tmxprofiling.VpnStatusSource;
import com.tortazo.threatmetrix.tmxprofilingconnections.TMXProfilingConnections;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The profiling SDK's entry: init() takes the configuration, profile() runs one profiling pass on
 * a background thread. A pass asks the profiling server for its configuration (GET /fp/config,
 * read by ProfileXmlParser), runs the collectors, and POSTs the gzip'd profile to /fp/profile;
 * the server's answer is the session id. The pass ends after the profile timeout at the latest,
 * and the notifier hears the end once.
 */
public final class TMXProfiling {
  private static final String TAG = LogUtil.newTag(TMXProfiling.class);
  private static final TMXProfiling INSTANCE = new TMXProfiling();
  /** Longest wait for one collector. */
  static final long COLLECTOR_TIMEOUT_MS = 5_000;
  /** Header of the config answer that carries its nonce. */
  public static final String NONCE_HEADER = "X-TMX-Nonce";

  /**
   * Volatile so that profile() on any thread sees the session of the latest init().
   */
  private volatile Session session;

  private TMXProfiling() {}

  public static TMXProfiling getInstance() {
    return INSTANCE;
  }

  /** What one init() sets up: each later profile() uses the last one. */
  private static final class Session {
    final TMXConfig config;
    final ContextHolder holder;
    final List<CollectorBase> collectors;
    final Set<CollectorBase> collected = new HashSet<>();

    Session(TMXConfig config) {
      this.config = config;
      holder = new ContextHolder(config.context);
      SdkPreferences prefs = new SdkPreferences(holder, String.valueOf(config.orgId));
      prefs.migrateLegacyPrefs();
      collectors = Arrays.asList(
          new AgentInfoCollector(COLLECTOR_TIMEOUT_MS),
          new CookieCollector(COLLECTOR_TIMEOUT_MS, prefs),
          new DeviceNameCollector(COLLECTOR_TIMEOUT_MS),
          new DeviceStateCollector(COLLECTOR_TIMEOUT_MS),
          new PhoneCallCollector(COLLECTOR_TIMEOUT_MS),
          new TimeZoneCollector(COLLECTOR_TIMEOUT_MS),
          new LocationCollector(COLLECTOR_TIMEOUT_MS, false, false));
    }
  }

  /** Takes the configuration for the following profile() calls. */
  public void init(TMXConfig config) {
    session = new Session(config);
  }

  public void profile(final TMXProfilingOptions options, final TMXEndNotifier notifier) {
    // Read once, so a later init() does not change a pass already started.
    final Session s = session;
    if (s == null) {
      // Reported at once on the calling thread; no pass or thread starts.
      notifier.complete(new TMXProfilingHandle.Result(TMXStatusCode.TMX_NotYet, null));
      return;
    }
    // The pass runs on its own single-thread worker, so this thread can stop waiting on it at the
    // profile timeout.
    new Thread(() -> {
      ExecutorService worker = Executors.newSingleThreadExecutor();
      Future<TMXProfilingHandle.Result> pass = worker.submit(() -> run(s, options));
      TMXProfilingHandle.Result result;
      try {
        // Bounds the whole pass, network and collectors included.
        result = pass.get(s.config.profileTimeoutMs, TimeUnit.MILLISECONDS);
      } catch (TimeoutException e) {
        // Interrupts the worker; the result stays the timeout whatever the pass does afterwards.
        pass.cancel(true);
        result = new TMXProfilingHandle.Result(TMXStatusCode.TMX_ProfilingTimeoutError, null);
      } catch (ExecutionException | InterruptedException e) {
        LogUtil.errorWithException(TAG, "profiling failed", e);
        result = new TMXProfilingHandle.Result(TMXStatusCode.TMX_InternalError, null);
      }
      // Stops the worker on every path, so it does not outlive the call.
      worker.shutdownNow();
      // Recorded before the notifier hears, so the record is finished when the caller learns the
      // end.
      ProfileRecord.getInstance().finish(result.getSessionID(), result.getStatus());
      notifier.complete(result);
    }, "TMXProfiling").start();
  }

  /**
   * One pass: config fetch, collection, upload. Network failures become status codes; other
   * exceptions reach profile(), which reports TMX_InternalError.
   */
  private static TMXProfilingHandle.Result run(Session s, TMXProfilingOptions options)
      throws InterruptedException {
    ProfileRecord.getInstance().start();
    TimingRecorder.clearTimings();
    long start = PrefsUtils.clock.nowMillis();
    TMXConfig config = s.config;
    String base = config.fpServer != null && config.fpServer.contains("://")
        ? config.fpServer : "https://" + config.fpServer;
    // API 31 (S) and later use the callback source, earlier releases the info source.
    VpnStatusSource vpn = PrefsUtils.BuildInfo.Version.sdkInt >= Build.VERSION_CODES.S
        ? new VpnCallbackCollector() : new VpnInfoCollector();
    // Fetched before the network calls; isConnected() is read only after collection.
    vpn.fetchVPNInfo(s.holder.context);
    try {
      TMXProfilingConnections.Response conf = config.connections.get(
          base + "/fp/config?org_id=" + StringUtils.urlEncode(String.valueOf(config.orgId)));
      // The same nonce goes to the parser and to the key info made below.
      String nonce = conf.header(NONCE_HEADER);
      new ProfileXmlParser().load(new ByteArrayInputStream(conf.body), config.orgId, nonce);

      // Started after the config fetch, so the "collect" timing leaves out that network time.
      long t = PrefsUtils.clock.nowMillis();
      ParamMap profile = new ParamMap();
      collect(s, profile);
      DisplayInfo display = new DisplayInfo(s.holder);
      profile.putRaw("screen_width", String.valueOf(display.getWidth()));
      profile.putRaw("screen_height", String.valueOf(display.getHeight()));
      profile.putRaw("screen_dpi", String.valueOf(display.getXdpi()));
      profile.putRaw("vpn", vpn.isConnected() ? "1" : "0");
      profile.putRaw("org_id", config.orgId);
      // Numbered from 1 in list order: the first attribute becomes custom_attribute_1.
      for (int i = 0; i < options.customAttributes.size(); i++) {
        profile.putRaw("custom_attribute_" + (i + 1), options.customAttributes.get(i));
      }
      KeyInfo2 key = KeyStoreManager.createKeyInfo(String.valueOf(nonce), s.holder,
          String.valueOf(config.orgId));
      // A failed key leaves every key_ entry out; the profile is still sent.
      if (key.error == null) {
        profile.putRaw("key_signature", key.signature);
        profile.putRaw("key_nonce", key.nonce);
        profile.putRaw("key_creation_time", key.creationTime);
        profile.putRaw("key_algorithm", key.keyAlgorithm);
        profile.putRaw("key_public", key.publicKey);
        profile.putRaw("key_fallback", key.fallbackFlag);
      }
      TimingRecorder.getInstance().record("collect", PrefsUtils.clock.nowMillis() - t);
      // Taken last, so the report covers the collection too.
      profile.putRaw("timings", TimingRecorder.getReport(start));

      TMXProfilingConnections.Response answer =
          config.connections.post(base + "/fp/profile", profile.toCompressedBytes(), true);
      // The answer body is the session id, with surrounding whitespace trimmed.
      String sessionId = new String(answer.body, StandardCharsets.UTF_8).trim();
      return new TMXProfilingHandle.Result(TMXStatusCode.TMX_OK, sessionId);
    } catch (SocketTimeoutException e) {
      LogUtil.info(TAG, "profiling server timed out: " + e);
      return new TMXProfilingHandle.Result(TMXStatusCode.TMX_NetworkTimeoutError, null);
    } catch (IOException e) {
      LogUtil.info(TAG, "profiling server unreachable: " + e);
      return new TMXProfilingHandle.Result(TMXStatusCode.TMX_ConnectionError, null);
    }
  }

  /** Runs each collector (on the main thread when it asks to) for at most its timeout. */
  private static void collect(Session s, ParamMap profile) throws InterruptedException {
    // Built once per pass, so every collector sees the same last-known location.
    CollectorInput input = new CollectorInput(s.holder);
    // Cached threads: a collector that overruns its timeout keeps its thread and does not hold up
    // the next one.
    ExecutorService pool = Executors.newCachedThreadPool();
    try {
      for (CollectorBase c : s.collectors) {
        // collect() is skipped only for a caching collector already collected in this session;
        // populate() still runs for it.
        if (!(c.cacheEnabled && s.collected.contains(c))) {
          FutureTask<Void> task = new FutureTask<>(() -> {
            c.collect(input, profile);
            return null;
          });
          if (c.inMainThread) {
            // The wait below runs on the worker thread, so the main thread stays free to run the
            // task.
            new Handler(Looper.getMainLooper()).post(task);
          } else {
            pool.execute(task);
          }
          try {
            // An interrupt (the pass timed out) leaves the loop and the pass as
            // InterruptedException.
            task.get(c.timeoutMs, TimeUnit.MILLISECONDS);
            // Marked only after a collect that finished within its timeout.
            s.collected.add(c);
          } catch (TimeoutException | ExecutionException e) {
            // Interrupts a collect still running; a task still queued on the main looper then does
            // nothing.
            task.cancel(true);
            LogUtil.warn(TAG, c.collectorType() + " not collected", e);
            // Also skips populate(): a failed or late collector adds nothing to this profile.
            continue;
          }
        }
        c.populate(profile);
      }
    } finally {
      // Interrupts any collector still running after the loop.
      pool.shutdownNow();
    }
  }
}
