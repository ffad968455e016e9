// Stand-in for Huawei HMS location kit's TssSignHelper (com.huawei.hms:location, not served on
// Maven Central): the project only holds a reference to it and calls none of its members.
package com.huawei.location.lite.common.http.sign.tss;

public class TssSignHelper {
}
