// Stand-in for Huawei's Tasks (HMS is not served): its tasks are complete when made.
package com.huawei.hmf.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
  private Tasks() {}

  public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
    return task.getResult();
  }
}
