package platform.keystore;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The device's process start under Robolectric (every test and the start command): installs the
 * AndroidKeyStore stand-in into the JCA provider list, where the platform puts its key store
 * provider before any app code runs.
 */
public final class AndroidKeyStoreAtProcessStart implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    // Runs at each application setup, before app code looks up the key store.
    AndroidKeyStoreStandIn.install();
  }
}
