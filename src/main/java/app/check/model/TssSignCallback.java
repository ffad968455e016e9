/*
 * Implements TssCallback and stores the TssSignHelper and CountDownLatch passed to its constructor
 * in public final fields. Other code can reach both objects through this callback.
 */
package app.check.model;

import com.huawei.hms.tss.inner.TssCallback;
import com.huawei.location.lite.common.http.sign.tss.TssSignHelper;

import java.util.concurrent.CountDownLatch;

public final class TssSignCallback implements TssCallback {

    public final TssSignHelper signHelper;
    public final CountDownLatch latch;

    public TssSignCallback(TssSignHelper signHelper, CountDownLatch latch) {
        this.signHelper = signHelper;
        this.latch = latch;
    }

}
