/*
 * Hosts the React Native component "PrivaTia", showing a splash screen while its delegate is built
 * and handing the launch intent's extras to the component as initial properties. Key events go to
 * KeyEventModule before the default handling. A new intent replaces the current one, so later
 * getIntent calls return it.
 */
package com.privatia;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.github.kevinejohn.keyevent.KeyEventModule;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  private static final int LIVENESS_CHECK_REQUEST_CODE = 0x00010000;

  @Override
  protected String getMainComponentName() {
    return "PrivaTia";
  }

  private void showSplashScreen() {
    SplashScreen.show(this, R.id.lottie);
    SplashScreen.setAnimationFinished(true);
  }

  /**
   * The splash screen is shown as part of building the delegate, before any launch options are
   * read.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // Show splash screen when activity created
    showSplashScreen();
    ReactActivityDelegate reactActivityDelegate = new ReactActivityDelegate(this, getMainComponentName()) {
        @Override
        protected Bundle getLaunchOptions() {
            // to pass information to RN component
            Bundle initialProperties = new Bundle();
            // Defaults to false, and any non-null extras bundle, even an empty one, sets it to
            // true; for example an intent with a single String extra "id" yields initiatedFromPush
            // true plus "id" copied as a string.
            initialProperties.putBoolean("initiatedFromPush", false);
            Bundle extras = MainActivity.this.getIntent().getExtras();
            if (extras != null) {
                initialProperties.putBoolean("initiatedFromPush", true);
                for (String key : extras.keySet()) {
                  // Values of other types, such as arrays or nested bundles, match no branch and
                  // are dropped.
                  Object value = extras.get(key);
                  // Copy supported value types; Float and Long are passed on as Double
                  if (value instanceof String) {
                    initialProperties.putString(key, (String) value);
                  } else if (value instanceof Integer) {
                    initialProperties.putInt(key, (Integer) value);
                  } else if (value instanceof Boolean) {
                    initialProperties.putBoolean(key, (Boolean) value);
                  } else if (value instanceof Double) {
                    initialProperties.putDouble(key, (Double) value);
                  } else if (value instanceof Float) {
                    initialProperties.putDouble(key, ((Float) value).doubleValue());
                  } else if (value instanceof Long) {
                    initialProperties.putDouble(key, ((Long) value).doubleValue());
                  }
                }
            }
            return initialProperties;
        }
    };
    return reactActivityDelegate;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The module sees the event first, and true is returned whatever the superclass decided, so
    // every key-down counts as consumed.
    KeyEventModule.getInstance().onKeyDownEvent(keyCode, event);
    super.onKeyDown(keyCode, event);
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Same pattern as onKeyDown: the module is notified first and the event is always reported as
    // handled.
    KeyEventModule.getInstance().onKeyUpEvent(keyCode, event);
    super.onKeyUp(keyCode, event);
    return true;
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    // Unlike down and up, this passes on the superclass result.
    KeyEventModule.getInstance().onKeyMultipleEvent(keyCode, repeatCount, event);
    return super.onKeyMultiple(keyCode, repeatCount, event);
  }

  @Override
  public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Without setIntent, getIntent would keep returning the original launch intent.
      setIntent(intent);
  }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
      super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

    }
}
