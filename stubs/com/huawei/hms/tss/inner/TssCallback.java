// Stand-in for Huawei HMS location kit's TssCallback (com.huawei.hms:location, not served on Maven
// Central): the project's callbacks implement it and call none of its members.
package com.huawei.hms.tss.inner;

public interface TssCallback {
}
