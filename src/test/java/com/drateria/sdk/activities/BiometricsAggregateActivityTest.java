package com.drateria.sdk.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drateria.sdk.BehindTheGate;
import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.model.biometrics.results.BiometricResultsParser;
import com.drateria.sdk.model.biometrics.results.handling.IBiometricResultsHandler;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.model.domain.MetaBiometricComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The aggregate's flow behind the licence gate: launching components, merging and returning results. */
@RunWith(RobolectricTestRunner.class)
public class BiometricsAggregateActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private static MetaBiometricComponent component(String uid, boolean optional, String dependency) {
    return new MetaBiometricComponent(uid, new Intent().setComponent(new ComponentName("com.privatia", "capture." + uid)),
        optional, dependency, null);
  }

  private VeridiumSDKImpl sdk(String tag, MetaBiometricComponent... components) throws Exception {
    return BehindTheGate.register(BehindTheGate.model(context, tag, components));
  }

  /** Answers the component launched last and returns the next launch, or null. */
  private static ShadowActivity.IntentForResult answer(Activity aggregate, int code, Intent data) {
    ShadowActivity shadow = shadowOf(aggregate);
    ShadowActivity.IntentForResult launched = shadow.getNextStartedActivityForResult();
    shadow.receiveResult(launched.intent, code, data);
    return launched;
  }

  /** What the app's handler receives for the aggregate's result. */
  private static List<Object> parse(Activity aggregate) {
    List<Object> got = new ArrayList<>();
    BiometricResultsParser.parse(shadowOf(aggregate).getResultCode(), shadowOf(aggregate).getResultIntent(),
        new IBiometricResultsHandler() {
          @Override
          public void handleSuccess(Map<String, byte[][]> results) {
            got.add(results);
          }

          @Override
          public void handleError(String message) {
            got.add("error: " + message);
          }

          @Override
          public void handleCancellation() {
            got.add("cancelled");
          }

          @Override
          public void handleFailure() {
            got.add("failed");
          }
        });
    return got;
  }

  @Test
  @SuppressWarnings("unchecked")
  public void exportRunsTheComponentAndReturnsItsData() throws Exception {
    Intent request = sdk("export", component("4F", false, null)).export("4F");
    Activity aggregate = Robolectric.buildActivity(BiometricsAggregateActivity.class, request).setup().get();
    byte[][] outputs = {new byte[] {1}, "{\"fingers\":[]}".getBytes()};
    DataHolder.getInstance().setDataForBiometricUID("4F", outputs);
    ShadowActivity.IntentForResult launched = answer(aggregate, Activity.RESULT_OK, new Intent());
    assertEquals("capture.4F", launched.intent.getComponent().getClassName());
    assertEquals(IVeridiumSDK.ACTION_EXPORT, launched.intent.getAction());
    assertEquals("export", launched.intent.getStringExtra(IVeridiumSDK.EXTRA_KEY_INSTANCEUID));
    assertTrue(aggregate.isFinishing());
    Map<String, byte[][]> results = (Map<String, byte[][]>) parse(aggregate).get(0);
    assertArrayEquals(outputs[1], results.get("4F")[1]);
    assertTrue(DataHolder.getInstance().getDataList().isEmpty());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void enrollmentRunsEachComponentAndMergesTheirResults() throws Exception {
    Intent request = sdk("enroll", component("A", false, null), component("B", false, "A")).enroll("A", "B");
    Activity aggregate = Robolectric.buildActivity(BiometricsAggregateActivity.class, request).setup().get();
    DataHolder.getInstance().setDataForBiometricUID("A", new byte[][] {{1}});
    assertEquals("capture.A", answer(aggregate, Activity.RESULT_OK, null).intent.getComponent().getClassName());
    DataHolder.getInstance().setDataForBiometricUID("A", new byte[][] {{2}});
    DataHolder.getInstance().setDataForBiometricUID("B", new byte[][] {{3}});
    assertEquals("capture.B", answer(aggregate, Activity.RESULT_OK, null).intent.getComponent().getClassName());
    Map<String, byte[][]> results = (Map<String, byte[][]>) parse(aggregate).get(0);
    assertArrayEquals(new byte[][] {{1}, {2}}, results.get("A"));
    assertArrayEquals(new byte[][] {{3}}, results.get("B"));
  }

  @Test
  public void skippingAnOptionalEnrollmentDisablesItsDependents() throws Exception {
    Intent request = sdk("skip", component("A", true, null), component("B", true, "A"), component("C", false, null))
        .enroll("A", "B", "C");
    Activity aggregate = Robolectric.buildActivity(BiometricsAggregateActivity.class, request).setup().get();
    answer(aggregate, Activity.RESULT_CANCELED, null);
    assertEquals("capture.C", answer(aggregate, Activity.RESULT_OK, null).intent.getComponent().getClassName());
    assertNull(shadowOf(aggregate).getNextStartedActivityForResult());
    assertEquals(Activity.RESULT_OK, shadowOf(aggregate).getResultCode());
  }

  @Test
  public void aComponentErrorEndsTheFlowWithItsMessage() throws Exception {
    Intent request = sdk("error", component("4F", false, null), component("Z", false, null)).export("4F", "Z");
    Activity aggregate = Robolectric.buildActivity(BiometricsAggregateActivity.class, request).setup().get();
    answer(aggregate, IVeridiumSDK.RESULT_ERROR, new Intent().putExtra(IVeridiumSDK.EXTRA_KEY_ERRORMSG, "Invalid Licence"));
    assertNull(shadowOf(aggregate).getNextStartedActivityForResult());
    assertEquals(List.of("error: Invalid Licence"), parse(aggregate));
  }

  @Test
  public void cancellingAndFailingReachTheHandler() throws Exception {
    Activity cancelled = Robolectric.buildActivity(BiometricsAggregateActivity.class,
        sdk("c", component("4F", false, null)).authenticate("4F")).setup().get();
    answer(cancelled, Activity.RESULT_CANCELED, null);
    assertEquals(List.of("cancelled"), parse(cancelled));
    Activity failed = Robolectric.buildActivity(BiometricsAggregateActivity.class,
        sdk("f", component("4F", false, null)).authenticate("4F")).setup().get();
    answer(failed, IVeridiumSDK.RESULT_FAILED, null);
    assertEquals(List.of("failed"), parse(failed));
  }

  @Test
  public void anInstanceThatFailsTheLicenceEndsWithAnError() {
    Intent request = new Intent(IVeridiumSDK.ACTION_EXPORT).setClass(context, BiometricsAggregateActivity.class)
        .putExtra(IVeridiumSDK.EXTRA_KEY_INSTANCEUID, "never-licensed");
    try {
      com.drateria.sdk.VeridiumSDK.init(context, id -> BehindTheGate.model(context, id));
    } catch (com.drateria.sdk.model.exception.SDKInitializationException refused) {
      // the factory stays set; the instance it makes meets the licence check again
    }
    Activity aggregate = Robolectric.buildActivity(BiometricsAggregateActivity.class, request).setup().get();
    assertTrue(aggregate.isFinishing());
    assertEquals(Integer.MIN_VALUE, shadowOf(aggregate).getResultCode());
  }
}
