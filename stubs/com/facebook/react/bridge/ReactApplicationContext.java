// Stand-in for React Native's ReactApplicationContext: the ReactContext built on the Application, which the host hands to every package and module.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    // A null application context falls back to context; React Native passes it unchecked.
    super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
  }
}
