/*
 * Stand-in for the liveness SDK's native library liboz_native (com.calnevia.live.core.NativeLibWrapper),
 * which is not in the tree. The plane copies and NV12 sampling are done for real; the journal and
 * connection encryption is a reversible keystream per data kind; the licence check and the
 * online-licence key refuse; the virtual-environment check answers from the files dir it is
 * given; decryptAsset hands back the model stand-in (org.tensorflow.lite.Interpreter) named by the
 * asset.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define FN(name) Java_com_calnevia_live_core_NativeLibWrapper_##name

JNIEXPORT jboolean JNICALL FN(copyPlane)(JNIEnv *env, jobject self, jbyteArray from, jint fromOffset,
        jint fromRowStride, jint fromPixelStride, jobject to, jint toRowStride, jint toPixelStride,
        jint width, jint height) {
    uint8_t *dst = (*env)->GetDirectBufferAddress(env, to);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, to);
    jsize length = (*env)->GetArrayLength(env, from);
    if (!dst || width <= 0 || height <= 0) return JNI_FALSE;
    if (fromOffset + (jlong)(height - 1) * fromRowStride + (jlong)(width - 1) * fromPixelStride >= length ||
        (jlong)(height - 1) * toRowStride + (jlong)(width - 1) * toPixelStride >= capacity) return JNI_FALSE;
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, from, NULL);
    for (jint y = 0; y < height; y++)
        for (jint x = 0; x < width; x++)
            dst[y * toRowStride + x * toPixelStride] = src[fromOffset + y * fromRowStride + x * fromPixelStride];
    (*env)->ReleasePrimitiveArrayCritical(env, from, src, JNI_ABORT);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(putPairsSwapped)(JNIEnv *env, jobject self, jobject to, jint position,
        jbyteArray from, jint offset, jint count) {
    uint8_t *dst = (*env)->GetDirectBufferAddress(env, to);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, to);
    if (!dst || count < 0 || position + 2L * count > capacity ||
        offset + 2L * count > (*env)->GetArrayLength(env, from)) return JNI_FALSE;
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, from, NULL);
    for (jint i = 0; i < count; i++) {
        dst[position + 2 * i] = src[offset + 2 * i + 1];
        dst[position + 2 * i + 1] = src[offset + 2 * i];
    }
    (*env)->ReleasePrimitiveArrayCritical(env, from, src, JNI_ABORT);
    return JNI_TRUE;
}

/* Every sample-th pixel of an NV12 frame, kept as NV12 (the chroma of each kept 2x2 block). */
JNIEXPORT jboolean JNICALL FN(sampleNV12)(JNIEnv *env, jobject self, jbyteArray to, jbyteArray from,
        jint width, jint height, jint sample) {
    if (sample <= 0 || width <= 0 || height <= 0) return JNI_FALSE;
    jint w = width / sample, h = height / sample;
    if ((*env)->GetArrayLength(env, from) < width * height * 3 / 2 ||
        (*env)->GetArrayLength(env, to) < w * h + 2 * (w / 2) * (h / 2)) return JNI_FALSE;
    jbyte *dst = (*env)->GetPrimitiveArrayCritical(env, to, NULL);
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, from, NULL);
    for (jint y = 0; y < h; y++)
        for (jint x = 0; x < w; x++) dst[y * w + x] = src[y * sample * width + x * sample];
    jbyte *uvDst = dst + w * h, *uvSrc = src + width * height;
    for (jint y = 0; y < h / 2; y++)
        for (jint x = 0; x < w / 2; x++) {
            jint s = (y * sample) * width + (x * sample) * 2;
            uvDst[y * w + 2 * x] = uvSrc[s];
            uvDst[y * w + 2 * x + 1] = uvSrc[s + 1];
        }
    (*env)->ReleasePrimitiveArrayCritical(env, from, src, JNI_ABORT);
    (*env)->ReleasePrimitiveArrayCritical(env, to, dst, 0);
    return JNI_TRUE;
}

/* The crop rectangle of a plane, each pixel shifted right by toShift, written every toPixelStride. */
JNIEXPORT jboolean JNICALL FN(extractPlaneCropped)(JNIEnv *env, jobject self, jobject from,
        jint fromRowStride, jint fromPixelStride, jint left, jint top, jint right, jint bottom,
        jbyteArray to, jint toOffset, jint toPixelStride, jint toShift) {
    uint8_t *src = (*env)->GetDirectBufferAddress(env, from);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, from);
    jint w = right - left, h = bottom - top;
    if (!src || w <= 0 || h <= 0) return JNI_FALSE;
    if ((jlong)(bottom - 1) * fromRowStride + (jlong)(right - 1) * fromPixelStride >= capacity ||
        toOffset + ((jlong)w * h - 1) * toPixelStride >= (*env)->GetArrayLength(env, to)) return JNI_FALSE;
    jbyte *dst = (*env)->GetPrimitiveArrayCritical(env, to, NULL);
    for (jint y = 0; y < h; y++)
        for (jint x = 0; x < w; x++)
            dst[toOffset + (y * w + x) * toPixelStride] =
                (jbyte)(src[(top + y) * fromRowStride + (left + x) * fromPixelStride] >> toShift);
    (*env)->ReleasePrimitiveArrayCritical(env, to, dst, 0);
    return JNI_TRUE;
}

/* A virtual environment (app cloner) runs the app inside another app's data folder. */
JNIEXPORT jboolean JNICALL FN(isVirtualEnvironmentDetected)(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int packages = 0, dots = 0;
    jboolean found = strstr(p, "/virtual/") != NULL;
    for (const char *c = p;; c++) {
        if (*c == '.') dots++;
        if (*c == '/' || *c == 0) {
            if (dots >= 2) packages++;
            dots = 0;
            if (*c == 0) break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
    return found || packages > 1;
}

static jobject model(JNIEnv *env, jstring filename) {
    jclass cls = (*env)->FindClass(env, "org/tensorflow/lite/Interpreter");
    jclass buffers = (*env)->FindClass(env, "java/nio/ByteBuffer");
    if (!cls || !buffers) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/nio/ByteBuffer;)V");
    jmethodID wrap = (*env)->GetStaticMethodID(env, buffers, "wrap", "([B)Ljava/nio/ByteBuffer;");
    jsize length = (*env)->GetStringUTFLength(env, filename);
    const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
    jbyteArray bytes = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *)name);
    (*env)->ReleaseStringUTFChars(env, filename, name);
    jobject buffer = (*env)->CallStaticObjectMethod(env, buffers, wrap, bytes);
    return (*env)->NewObject(env, cls, ctor, buffer);
}

JNIEXPORT jobject JNICALL FN(decryptAsset)(JNIEnv *env, jobject self, jobject assets, jstring filename) {
    return model(env, filename);
}

JNIEXPORT jobject JNICALL FN(encryptAsset)(JNIEnv *env, jobject self, jobject assets, jstring filename) {
    return model(env, filename);
}

/* xorshift keystream seeded by the data kind: the same call encrypts and decrypts. */
static jbyteArray keystream(JNIEnv *env, jbyteArray data, jint type) {
    jsize length = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, length);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    uint32_t state = 0x9E3779B9u ^ (uint32_t)(type + 1) * 0x85EBCA6Bu;
    for (jsize i = 0; i < length; i++) {
        state ^= state << 13; state ^= state >> 17; state ^= state << 5;
        in[i] ^= (jbyte)(state & 0xff);
    }
    (*env)->SetByteArrayRegion(env, out, 0, length, in);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL FN(encryptByteArray)(JNIEnv *env, jobject self, jbyteArray data, jint type) {
    return keystream(env, data, type);
}

JNIEXPORT jbyteArray JNICALL FN(decryptByteArray)(JNIEnv *env, jobject self, jbyteArray data, jint type) {
    return keystream(env, data, type);
}

/* The licence check refuses every licence. */
JNIEXPORT jboolean JNICALL FN(isLicenseValid)(JNIEnv *env, jobject self, jbyteArray key, jbyteArray message, jbyteArray sign) {
    return JNI_FALSE;
}

/* No online-licence key is embedded: asking for it fails. */
JNIEXPORT jstring JNICALL FN(getJWTToken)(JNIEnv *env, jobject self) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/SecurityException"), "No licence key in this build");
    return NULL;
}
