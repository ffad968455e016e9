package com.drateria.sdk;

import android.content.Context;

import com.drateria.sdk.model.BaseVeridiumSDKModel;
import com.drateria.sdk.model.biometrics.config.IConfiguration;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStoreFactory;
import com.drateria.sdk.model.domain.MetaBiometricComponent;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;

/**
 * Places tests after the SDK's licence check, which no licence passes here: an instance is set up
 * as its constructor leaves it after the check (the model's components), without running the
 * constructor, and registered where getMultiton finds it.
 */
public final class BehindTheGate {
  private BehindTheGate() {}

  public static IVeridiumSDKModel model(Context context, String tag, MetaBiometricComponent... components) {
    return new BaseVeridiumSDKModel(tag, context, new InMemoryKVStoreFactory()) {
      @Override
      public String getLicense() {
        return "licence";
      }

      @Override
      public IConfiguration getConfiguration() {
        return () -> components;
      }
    };
  }

  /** An instance of the model, as VeridiumSDKImpl's constructor leaves it once the licence passed. */
  public static VeridiumSDKImpl instance(IVeridiumSDKModel model) throws Exception {
    Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    unsafeField.setAccessible(true);
    Object unsafe = unsafeField.get(null);
    VeridiumSDKImpl impl = (VeridiumSDKImpl) unsafe.getClass().getMethod("allocateInstance", Class.class)
        .invoke(unsafe, VeridiumSDKImpl.class);
    Hashtable<String, MetaBiometricComponent> components = new Hashtable<>();
    for (MetaBiometricComponent c : model.getConfiguration().detectComponents()) {
      components.put(c.getUID(), c);
    }
    set(impl, "mContext", model.getContext());
    set(impl, "instanceTag", model.getTag());
    set(impl, "mModel", model);
    set(impl, "mComponents", components);
    return impl;
  }

  /** Registers the instance under its tag, where VeridiumSDK.getMultiton looks first. */
  @SuppressWarnings("unchecked")
  public static VeridiumSDKImpl register(IVeridiumSDKModel model) throws Exception {
    VeridiumSDKImpl impl = instance(model);
    Field map = VeridiumSDK.class.getDeclaredField("instancesMap");
    map.setAccessible(true);
    ((Map<String, IVeridiumSDK>) map.get(null)).put(model.getTag(), impl);
    return impl;
  }

  private static void set(Object target, String name, Object value) throws Exception {
    Field f = VeridiumSDKImpl.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(target, value);
  }
}
