package com.tortazo.threatmetrix.tmxprofiling;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

/** Base of the device readers: looks classes and methods up by name, null when absent. */
public abstract class DeviceBase {
  private static final String TAG = LogUtil.newTag(DeviceBase.class);

  @Nullable
  protected static Class<?> loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException | LinkageError e) {
      LogUtil.debug(TAG, "no class " + name);
      return null;
    }
  }

  @Nullable
  protected static Method findMethod(@Nullable Class<?> cls, String name, Class<?>... params) {
    if (cls == null) {
      return null;
    }
    try {
      // getMethod finds public methods only, inherited ones included.
      return cls.getMethod(name, params);
    } catch (NoSuchMethodException | SecurityException e) {
      LogUtil.debug(TAG, "no method " + name);
      return null;
    }
  }
}
