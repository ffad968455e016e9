// Stand-in for React Native's PermissionListener: told the outcome of a runtime permission request.
package com.facebook.react.modules.core;

public interface PermissionListener {
  /** Returns true when the listener is done and may be dropped. */
  boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
