// Stand-in for React Native's ReactInstanceManager: the host's part. It builds the ReactApplicationContext, asks the ReactNativeHost's packages for their native modules and view managers, keeps the root component's initial props, and dispatches calls written as `Module.method(json args...)` to the module's @ReactMethod, printing what the Promise or Callback receives.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.EmittedEvent;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PendingCall;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReactInstanceManager {
  private final ReactNativeHost host;
  private final LinkedHashMap<String, NativeModule> modules = new LinkedHashMap<>();
  @SuppressWarnings("rawtypes")
  private final List<ViewManager> viewManagers = new ArrayList<>();
  private ReactApplicationContext reactContext;
  private String mainComponentName;
  private Bundle initialProperties;

  ReactInstanceManager(ReactNativeHost host) {
    this.host = host;
  }

  /**
   * Builds the React context on the first call: a ReactApplicationContext on the Application, then
   * createNativeModules and createViewManagers of every package of the host, keeping the modules by
   * getName() (two modules of one name fail, as in React Native). Later calls return the same
   * context; a non-null {@code current} becomes its current activity.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public synchronized ReactApplicationContext createReactContext(Activity current) {
    // Runs synchronously on the calling thread; React Native builds the context on a background
    // thread.
    if (reactContext != null) {
      if (current != null) {
        reactContext.setCurrentActivity(current);
      }
      return reactContext;
    }
    ReactApplicationContext context = new ReactApplicationContext(host.getApplication());
    context.setCurrentActivity(current);
    LinkedHashMap<String, NativeModule> made = new LinkedHashMap<>();
    List<ViewManager> managers = new ArrayList<>();
    for (ReactPackage reactPackage : host.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        String name = module.getName();
        if (made.containsKey(name)) {
          throw new IllegalStateException("Two native modules are named " + name + ": "
              + made.get(name).getClass().getName() + " and " + module.getClass().getName());
        }
        made.put(name, module);
      }
      List<ViewManager> packageManagers = reactPackage.createViewManagers(context);
      if (packageManagers != null) {
        managers.addAll(packageManagers);
      }
    }
    modules.putAll(made);
    viewManagers.addAll(managers);
    reactContext = context;
    return context;
  }

  /** The context made by createReactContext, or null before it. */
  public synchronized ReactContext getCurrentReactContext() {
    return reactContext;
  }

  /** The native module JS knows by this name, or null. */
  public synchronized NativeModule getModule(String name) {
    return modules.get(name);
  }

  /** Names of the native modules, in the order the packages made them. */
  public synchronized List<String> getModuleNames() {
    return new ArrayList<>(modules.keySet());
  }

  /** The launch options the ReactActivity's delegate gave for the root component, or null before. */
  public synchronized Bundle getInitialProperties() {
    return initialProperties;
  }

  /** The root component the ReactActivity started, or null before. */
  public synchronized String getMainComponentName() {
    return mainComponentName;
  }

  /** Events emitted to JS through the device event emitter of this manager's context, oldest first. */
  public List<EmittedEvent> getEmittedEvents() {
    ReactContext context = getCurrentReactContext();
    return context == null ? Collections.<EmittedEvent>emptyList() : context.getEmittedEvents();
  }

  /**
   * Makes the view of the named ViewManager with a ThemedReactContext on the current activity, as
   * the host does when JS mounts that view.
   */
  @SuppressWarnings("rawtypes")
  public View createView(String viewManagerName) {
    ReactApplicationContext context;
    ViewManager manager = null;
    synchronized (this) {
      context = requireContext();
      for (ViewManager candidate : viewManagers) {
        if (viewManagerName.equals(candidate.getName())) {
          manager = candidate;
          break;
        }
      }
    }
    if (manager == null) {
      throw new IllegalArgumentException("No view manager named " + viewManagerName);
    }
    Activity activity = context.getCurrentActivity();
    Context base = activity != null ? activity : context;
    return manager.createView(new ThemedReactContext(context, base));
  }

  synchronized void startReactApplication(String componentName, Bundle launchOptions) {
    mainComponentName = componentName;
    initialProperties = launchOptions;
  }

  /**
   * Clears the current activity only when it matches; React Native also tells lifecycle listeners
   * of the destroy.
   */
  synchronized void onHostDestroy(Activity activity) {
    if (reactContext != null && reactContext.getCurrentActivity() == activity) {
      reactContext.setCurrentActivity(null);
    }
  }

  /**
   * Calls a @ReactMethod the way JS would: {@code Module.method(arg, ...)} where each argument is a
   * JSON value, e.g. {@code MelvavoRn.updateConfig(7, 3, "SHA256", true, false, 5)} or
   * {@code BradeNex.initialize({"checkVpn":true})}. The JSON arguments fill the method's parameters
   * in order; its trailing Promise/Callback parameters get recording ones. The method runs on the
   * calling thread. One line is printed when the Promise/Callback is settled (maybe later, from
   * another thread), when a method without them returns, or when the method throws.
   */
  public PendingCall call(String expression) {
    String text = expression.trim();
    if (text.endsWith(";")) {
      text = text.substring(0, text.length() - 1).trim();
    }
    int open = text.indexOf('(');
    if (open < 0 || !text.endsWith(")")) {
      throw new IllegalArgumentException("Expected Module.method(args...): " + expression);
    }
    String head = text.substring(0, open).trim();
    int dot = head.lastIndexOf('.');
    if (dot <= 0 || dot == head.length() - 1) {
      throw new IllegalArgumentException("Expected Module.method(args...): " + expression);
    }
    String moduleName = head.substring(0, dot).trim();
    String methodName = head.substring(dot + 1).trim();
    List<Object> jsonArgs = parseArguments(text.substring(open + 1, text.length() - 1), expression);

    NativeModule module;
    synchronized (this) {
      requireContext();
      module = modules.get(moduleName);
      if (module == null) {
        throw new IllegalArgumentException(
            "No native module named " + moduleName + "; modules: " + modules.keySet());
      }
    }
    // Overloads are told apart by the count of JSON arguments; React Native rejects two
    // @ReactMethods of one name.
    Method method = findMethod(module, moduleName, methodName, jsonArgs.size());
    Class<?>[] types = method.getParameterTypes();
    String label = moduleName + "." + methodName;
    PendingCall pending = new PendingCall(label);
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      if (i < jsonArgs.size()) {
        args[i] = convert(jsonArgs.get(i), types[i], label, i);
      } else if (types[i] == Promise.class) {
        args[i] = pending.newPromise();
      } else {
        args[i] = pending.newCallback();
      }
    }
    boolean settles = types.length > jsonArgs.size();
    try {
      // React Native instead runs @ReactMethods on its native-modules thread.
      Object result = method.invoke(module, args);
      if (!settles) {
        pending.markReturned(result);
      }
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      pending.markThrew(cause);
      cause.printStackTrace();
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("Cannot call " + label, e);
    }
    return pending;
  }

  private ReactApplicationContext requireContext() {
    if (reactContext == null) {
      throw new IllegalStateException("No React context yet: start a ReactActivity or call createReactContext first");
    }
    return reactContext;
  }

  private static List<Object> parseArguments(String text, String expression) {
    List<Object> values = new ArrayList<>();
    if (text.trim().isEmpty()) {
      return values;
    }
    JSONTokener tokener = new JSONTokener(text);
    try {
      while (true) {
        values.add(tokener.nextValue());
        char next = tokener.nextClean();
        if (next == 0) {
          return values;
        }
        if (next != ',') {
          throw new IllegalArgumentException("Expected ',' between arguments at '" + next + "': " + expression);
        }
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException("Arguments are not JSON values: " + expression + " (" + e.getMessage() + ")", e);
    }
  }

  private static Method findMethod(NativeModule module, String moduleName, String methodName, int jsonCount) {
    List<String> sameName = new ArrayList<>();
    for (Method method : module.getClass().getMethods()) {
      if (!method.isAnnotationPresent(ReactMethod.class) || !method.getName().equals(methodName)) {
        continue;
      }
      Class<?>[] types = method.getParameterTypes();
      int trailing = 0;
      for (int i = types.length - 1; i >= 0 && (types[i] == Promise.class || types[i] == Callback.class); i--) {
        trailing++;
      }
      if (types.length - trailing == jsonCount) {
        return method;
      }
      sameName.add(signature(method));
    }
    if (sameName.isEmpty()) {
      List<String> names = new ArrayList<>();
      for (Method method : module.getClass().getMethods()) {
        if (method.isAnnotationPresent(ReactMethod.class)) {
          names.add(method.getName());
        }
      }
      Collections.sort(names);
      throw new IllegalArgumentException("No @ReactMethod " + methodName + " in " + moduleName + "; methods: " + names);
    }
    throw new IllegalArgumentException(moduleName + "." + methodName + " does not take " + jsonCount
        + " argument(s) before its Promise/Callback: " + sameName);
  }

  private static String signature(Method method) {
    StringBuilder out = new StringBuilder(method.getName()).append('(');
    Class<?>[] types = method.getParameterTypes();
    for (int i = 0; i < types.length; i++) {
      out.append(i == 0 ? "" : ", ").append(types[i].getSimpleName());
    }
    return out.append(')').toString();
  }

  private static Object convert(Object json, Class<?> type, String label, int index) {
    boolean isNull = json == null || json == JSONObject.NULL;
    if (isNull) {
      if (type.isPrimitive()) {
        throw argumentError(label, index, type, json);
      }
      return null;
    }
    if (type == String.class) {
      if (json instanceof String) {
        return json;
      }
    } else if (type == int.class || type == Integer.class) {
      if (json instanceof Number) {
        return (int) ((Number) json).doubleValue();
      }
    } else if (type == double.class || type == Double.class) {
      if (json instanceof Number) {
        return ((Number) json).doubleValue();
      }
    } else if (type == float.class || type == Float.class) {
      if (json instanceof Number) {
        return ((Number) json).floatValue();
      }
    } else if (type == long.class || type == Long.class) {
      if (json instanceof Number) {
        return (long) ((Number) json).doubleValue();
      }
    } else if (type == boolean.class || type == Boolean.class) {
      if (json instanceof Boolean) {
        return json;
      }
    } else if (type.isAssignableFrom(WritableNativeMap.class) && type != Object.class) {
      if (json instanceof JSONObject) {
        return toMap((JSONObject) json);
      }
    } else if (type.isAssignableFrom(WritableNativeArray.class) && type != Object.class) {
      if (json instanceof JSONArray) {
        return toArray((JSONArray) json);
      }
    }
    throw argumentError(label, index, type, json);
  }

  private static IllegalArgumentException argumentError(String label, int index, Class<?> type, Object json) {
    return new IllegalArgumentException("Argument " + (index + 1) + " of " + label + " must be "
        + type.getSimpleName() + ", not " + (json instanceof String ? JSONObject.quote((String) json) : json));
  }

  private static WritableNativeMap toMap(JSONObject object) {
    WritableNativeMap map = new WritableNativeMap();
    Iterator<String> keys = object.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      Object value = object.opt(key);
      if (value == null || value == JSONObject.NULL) {
        map.putNull(key);
      } else if (value instanceof String) {
        map.putString(key, (String) value);
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof JSONObject) {
        map.putMap(key, toMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        map.putArray(key, toArray((JSONArray) value));
      } else {
        map.putString(key, String.valueOf(value));
      }
    }
    return map;
  }

  private static WritableNativeArray toArray(JSONArray array) {
    WritableNativeArray out = new WritableNativeArray();
    for (int i = 0; i < array.length(); i++) {
      Object value = array.opt(i);
      if (value == null || value == JSONObject.NULL) {
        out.pushNull();
      } else if (value instanceof String) {
        out.pushString((String) value);
      } else if (value instanceof Boolean) {
        out.pushBoolean((Boolean) value);
      } else if (value instanceof Number) {
        out.pushDouble(((Number) value).doubleValue());
      } else if (value instanceof JSONObject) {
        out.pushMap(toMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        out.pushArray(toArray((JSONArray) value));
      } else {
        out.pushString(String.valueOf(value));
      }
    }
    return out;
  }
}
