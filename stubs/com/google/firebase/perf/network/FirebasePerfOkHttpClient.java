// Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf is not served): it only times
// calls for a Firebase console; here it hands each call on to OkHttp unchanged.
package com.google.firebase.perf.network;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
  public static Response execute(Call call) throws IOException {
    return call.execute();
  }

  public static void enqueue(Call call, Callback callback) {
    call.enqueue(callback);
  }
}
