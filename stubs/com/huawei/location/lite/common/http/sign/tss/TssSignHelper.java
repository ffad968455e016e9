// Stand-in for Huawei location kit's TSS sign helper (com.huawei.hms:location), not served on Maven Central.
package com.huawei.location.lite.common.http.sign.tss;

/** Sign helper of Huawei's location kit; the app only holds a reference to one. */
public class TssSignHelper {
}
