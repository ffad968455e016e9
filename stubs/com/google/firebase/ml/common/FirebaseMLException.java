// Stand-in for Firebase ML's FirebaseMLException (firebase-ml-common is not served): the checked
// exception that frame analyzers may throw.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
  public FirebaseMLException(String message) {
    super(message);
  }
}
