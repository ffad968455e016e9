// Stand-in for Huawei's Task (HMS is not served): a result computed at once.
package com.huawei.hmf.tasks;

public class Task<T> {
  private final T result;

  public Task(T result) {
    this.result = result;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
    listener.onSuccess(result);
    return this;
  }

  public T getResult() {
    return result;
  }
}
