// Part of the React Native host stand-in: one event that Java sent to JS through RCTDeviceEventEmitter.emit, as the host recorded it.
package com.facebook.react.bridge;

public final class EmittedEvent {
  private final String name;
  private final Object data;
  private final String dataJson;

  EmittedEvent(String name, Object data) {
    this.name = name;
    this.data = data;
    this.dataJson = JsonText.of(data);
  }

  /** The event name, e.g. "onKeyDown". */
  public String name() {
    return name;
  }

  /** The data object as emitted (a WritableMap, a String, ... or null). */
  public Object data() {
    return data;
  }

  /** The data as JSON text, taken when the event was emitted. */
  public String dataJson() {
    return dataJson;
  }

  /** The line the host prints: {@code event <name> <json>}. */
  @Override
  public String toString() {
    return "event " + name + " " + dataJson;
  }
}
