package com.privatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.adobe.marketing.mobile.Assurance;
import com.adobe.marketing.mobile.CampaignClassic;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.EmittedEvent;
import com.moengage.react.MoEInitializer;
import com.fenvabex.mfl.face.MFLView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.unimodules.adapters.react.ModuleRegistryAdapter;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

  @Test
  @SuppressWarnings("unchecked")
  public void appStartsWithItsHostSdksSplashAndLaunchOptions() throws Exception {
    MainActivity activity = TestApp.start();

    // getPackages is protected, so it is read through reflection.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    List<ReactPackage> packages = (List<ReactPackage>) getPackages.invoke(
        ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
    assertTrue(packages.stream().anyMatch(p -> p instanceof ModuleRegistryAdapter));
    assertTrue(TestApp.react().createView("MFLView") instanceof MFLView);
    assertTrue(TestApp.react().getModuleNames().containsAll(Arrays.asList("KeyEventModule", "DradeVex")));
    // Compared as a list, so the order of registration matters as well as the set.
    assertEquals(Arrays.asList(CampaignClassic.EXTENSION, Identity.EXTENSION, Assurance.EXTENSION,
        Lifecycle.EXTENSION, Signal.EXTENSION, UserProfile.EXTENSION), MobileCore.getRegisteredExtensions());
    assertTrue(MobileCore.isLifecycleStarted());
    assertEquals("MOENGAGE_APP_ID_PLACEHOLDER", MoEInitializer.INSTANCE.getAppId());

    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    assertTrue(splash.findViewById(R.id.lottie) != null);
    assertEquals("PrivaTia", TestApp.react().getMainComponentName());
    assertFalse(TestApp.react().getInitialProperties().getBoolean("initiatedFromPush"));
    // Started without extras, initiatedFromPush is the only initial property.
    assertEquals(1, TestApp.react().getInitialProperties().size());
    activity.finish();
  }

  @Test
  public void launchExtrasReachReactAsInitialProperties() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
        .putExtra("s", "text").putExtra("i", 7).putExtra("b", true).putExtra("d", 1.5)
        .putExtra("f", 2.5f).putExtra("l", 9007199254740993L).putExtra("bundle", new Bundle());
    Robolectric.buildActivity(MainActivity.class, intent).setup();

    Bundle props = TestApp.react().getInitialProperties();
    // Any launch extras set initiatedFromPush to true.
    assertTrue(props.getBoolean("initiatedFromPush"));
    assertEquals("text", props.getString("s"));
    assertEquals(7, props.getInt("i"));
    assertTrue(props.getBoolean("b"));
    assertEquals(1.5, props.getDouble("d"), 0);
    // A float extra arrives as a double; 2.5 is exact in both.
    assertEquals(2.5, props.getDouble("f"), 0);
    assertEquals(9007199254740992.0, props.getDouble("l"), 0);
    // A nested Bundle extra is not passed on.
    assertFalse(props.containsKey("bundle"));
  }

  @Test
  public void keyEventsReachJs() {
    MainActivity activity = TestApp.start();
    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
    assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    activity.onKeyMultiple(KeyEvent.KEYCODE_B, 3, new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_B));
    // Runs whatever the key handlers posted to the main looper before the events are read.
    shadowOf(Looper.getMainLooper()).idle();

    List<EmittedEvent> events = TestApp.react().getEmittedEvents();
    assertEquals(Arrays.asList("onKeyDown", "onKeyUp", "onKeyMultiple"),
        events.stream().map(EmittedEvent::name).collect(java.util.stream.Collectors.toList()));
    assertTrue(events.get(0).dataJson().contains("\"keyCode\":" + KeyEvent.KEYCODE_A));
    assertTrue(events.get(0).dataJson().contains("\"pressedKey\":\"a\""));
    // Lower-case "repeatcount" is the key as emitted.
    assertTrue(events.get(2).dataJson().contains("\"repeatcount\":3"));
  }
}
