/*
 * Implements TssCallback and only stores the CountDownLatch given to its constructor, in a public
 * final field.
 */
package app.check.model;

import com.huawei.hms.tss.inner.TssCallback;

import java.util.concurrent.CountDownLatch;

public final class TssLatchCallback implements TssCallback {

    public final CountDownLatch latch;

    public TssLatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }
}
