package com.drateria.sdk.model.biometrics.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateria.sdk.model.biometrics.engine.BiometricsEngineState;
import com.drateria.sdk.model.biometrics.engine.IBiometricsEngineListener;
import com.drateria.sdk.model.biometrics.engine.processing.handling.BiometricOutcome;
import com.drateria.sdk.model.biometrics.engine.sampling.IBiometricSampler;
import com.drateria.sdk.model.biometrics.engine.sampling.IDetailedSamplingReadyListener;
import com.drateria.sdk.model.biometrics.engine.sampling.ISamplerErrorListener;
import com.drateria.sdk.model.biometrics.engine.sampling.ISamplingMessageListener;
import com.drateria.sdk.model.biometrics.engine.sampling.ISamplingReadyListener;
import com.drateria.sdk.model.business.ICallback;
import com.drateria.sdk.model.domain.BiometricsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The engine's run over one processor: each outcome of the result handler ends it its own way. */
@RunWith(RobolectricTestRunner.class)
public class DecentralizedBiometricsEngineImplTest {

  /** A camera-like sampler: each request is answered later, on the main thread, with the next frame. */
  static class CountingSampler implements IBiometricSampler<String, String>, ISamplingMessageListener {
    private final android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
    private int frame;

    @Override
    public void init(ISamplerErrorListener errorListener) {}

    @Override
    public void uninit() {}

    @Override
    public void startSampling(ISamplingReadyListener<String> listener) {
      // Each sample is posted to the main looper, so it arrives only when the test pumps it;
      // frames count up from frame0.
      listener.onSamplingReady(l -> main.post(() -> l.onSampleAvailable("frame" + frame++)));
    }

    @Override
    public void startDetailedSampling(IDetailedSamplingReadyListener<String, String> listener) {
      listener.onSamplingReady((subject, l) -> main.post(() -> l.onSampleAvailable(subject + "-detail")));
    }
  }

  private static List<String> run(BiometricOutcome outcome) throws Exception {
    return run(new DecentralizedBiometricsEngineImpl<>(), outcome);
  }

  private static List<String> run(DecentralizedBiometricsEngineImpl<String, String> engine, BiometricOutcome outcome) throws Exception {
    // Listener calls may come from engine threads while this thread reads the list.
    List<String> events = new CopyOnWriteArrayList<>();
    // The result handler ignores the result and always returns the given outcome, so each run ends
    // exactly that way.
    ModularBiometricProcessor<String, String> processor = new ModularBiometricProcessor<String, String>(60_000, r -> outcome) {
      private final BiometricsResult<String> result = new BiometricsResult<>("X");

      @Override
      public String detectSubject(String sample) {
        // frame0 has no subject, so the engine must ask again; frame1 gives hand, and the stored
        // output is the detailed sample hand-detail.
        return sample.equals("frame0") ? null : "hand";
      }

      @Override
      public boolean processSample(String sample) {
        result.addResult(sample, sample.getBytes());
        return true;
      }

      @Override
      public BiometricsResult<String> getResults() {
        return result;
      }
    };
    engine.addProcessors(processor);
    engine.start(CountingSampler::new, new IBiometricsEngineListener<String>() {
      @Override
      public void onSamplingReady(ICallback startSampling) {
        startSampling.call();
      }

      @Override
      public void onComplete(Map<String, BiometricsResult<String>> results) {
        events.add("complete " + new String(results.get("X").getOutput(0)));
      }

      @Override
      public void onCancelled() {
        events.add("cancelled");
      }

      @Override
      public void onFailure(int code, String message) {
        events.add("failure " + code + " " + message);
      }

      @Override
      public void onTimeout() {
        events.add("timeout");
      }

      @Override
      public void onError(int code, String message) {
        events.add("error " + code + " " + message);
      }
    });
    // Pump the main looper in 10 ms steps for up to 5 s until the first event.
    long deadline = System.currentTimeMillis() + 5000;
    while (events.isEmpty() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
    // Then wait and drain once more, so a second listener call would show up and the state has
    // settled.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    // The state goes last: each expected list is [event, state].
    events.add(engine.getState().name());
    return events;
  }

  @Test
  public void theHandlersOutcomeEndsTheRun() throws Exception {
    assertEquals(List.of("complete hand-detail", BiometricsEngineState.STOPPED.name()),
        run(new BiometricOutcome(true, 300, "ok")));
    assertEquals(List.of("failure 187 empty", BiometricsEngineState.STOPPED.name()),
        run(new BiometricOutcome(false, 187, "empty")));
    // This outcome ends in onError with code 9, not the handler's 500, and leaves the engine in
    // ERROR.
    assertEquals(List.of("error 9 broken", BiometricsEngineState.ERROR.name()),
        run(new BiometricOutcome(false, true, 500, "broken")));
  }

  @Test
  public void anEngineRunsAgainAfterARunEndedInError() throws Exception {
    DecentralizedBiometricsEngineImpl<String, String> engine = new DecentralizedBiometricsEngineImpl<>();
    // The same engine, left in ERROR, starts and completes the next run.
    assertEquals(List.of("error 9 broken", BiometricsEngineState.ERROR.name()),
        run(engine, new BiometricOutcome(false, true, 500, "broken")));
    assertEquals(List.of("complete hand-detail", BiometricsEngineState.STOPPED.name()),
        run(engine, new BiometricOutcome(true, 300, "ok")));
  }
}
