package com.drateria.sdk.fingerselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.ExportConfigReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The finger picker: the picked fingers of the hand shown go to the capture config. */
@RunWith(RobolectricTestRunner.class)
public class FingerSelectionActivityTest {

  private static View view(Activity a, String id) {
    return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
  }

  @Test
  public void finishReturnsIndividualCaptureWithThePickedFingers() {
    Activity picker = Robolectric.buildActivity(FingerSelectionActivity.class).setup().get();
    View finish = view(picker, "finger_selector_button_finish");
    assertFalse(finish.isEnabled());
    view(picker, "finger_selector_index").performClick();
    view(picker, "finger_selector_middle").performClick();
    view(picker, "finger_selector_thumb").performClick();
    view(picker, "finger_selector_thumb").performClick();
    assertTrue(finish.isEnabled());
    finish.performClick();
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("IndividualCapture", false));
    assertEquals("[2,3]", ExportConfigReader.fingersToCapture());
  }

  @Test
  public void switchingHandsPicksTheLeftFingersAndCancelReturnsNothing() {
    Activity picker = Robolectric.buildActivity(FingerSelectionActivity.class).setup().get();
    view(picker, "switch_hand_circle").performClick();
    view(picker, "finger_selector_little").performClick();
    view(picker, "finger_selector_button_finish").performClick();
    assertEquals("[10]", ExportConfigReader.fingersToCapture());

    ExportConfig.setFingersToCapture(ExportConfig.ExportMode.TWO_THUMB);
    Activity cancelled = Robolectric.buildActivity(FingerSelectionActivity.class).setup().get();
    view(cancelled, "finger_selector_index").performClick();
    view(cancelled, "finger_selector_button_cancel").performClick();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    assertEquals("[1,6]", ExportConfigReader.fingersToCapture());
  }
}
