// Stand-in for AppDynamics' instrumentation callbacks (the agent is not served): the build's
// instrumentation put this call where the code set a click listener; here it only sets it.
package com.appdynamics.eumagent.runtime;

import android.view.View;

public class InstrumentationCallbacks {
  public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
    view.setOnClickListener(listener);
  }
}
