/*
 * Holds one data value of type T, fixed at construction; discard does nothing here.
 */
package com.evsarex.systemexplorer.api;

@SuppressWarnings("unchecked")
public class ExplorerData<T> {
  private final T data;

  public ExplorerData(T data) {
    this.data = data;
  }

  public T getData() {
    return data;
  }

  public void discard() {
  }

}
