// Stand-in for React Native's JavaScriptModule: marker for JS-side interfaces that Java obtains through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
