/* Stand-in for the liveness SDK's native licence library (libliveness, not to be had). It loads,
 * builds the licence request ("key|payload" from the app's key, package, device id and time) and
 * refuses every licence it is asked to read. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_zenvonix_faceoff_liveness_licensing_LicensingHelper_doAuthAction(
    JNIEnv *env, jobject self, jstring apiKey, jstring packageName, jstring androidId, jstring timestamp) {
  const char *pkg = (*env)->GetStringUTFChars(env, packageName, NULL);
  const char *time = (*env)->GetStringUTFChars(env, timestamp, NULL);
  char out[512];
  snprintf(out, sizeof out, "unlicensed|%s;%s", pkg, time);
  (*env)->ReleaseStringUTFChars(env, packageName, pkg);
  (*env)->ReleaseStringUTFChars(env, timestamp, time);
  return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_zenvonix_faceoff_liveness_licensing_LicensingHelper_readLicense(
    JNIEnv *env, jobject self, jstring key, jstring license) {
  return (*env)->NewStringUTF(env, "failure|License refused");
}
