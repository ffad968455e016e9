// Stand-in for Huawei HMS TSS (com.huawei.hms:tss) callback interface, not served on Maven Central.
package com.huawei.hms.tss.inner;

/** Callback type of Huawei's trusted-security service; the app's callbacks only implement it. */
public interface TssCallback {
}
