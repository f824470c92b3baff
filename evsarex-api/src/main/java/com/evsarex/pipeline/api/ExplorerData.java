package com.evsarex.pipeline.api;

/**
 * Wraps the data produced by an explorer loader. {@link #discard()} gives the data a chance to close underlying data
 * sources, close connections, delete temporary local files, etc.
 */
public class ExplorerData<T> {

  public static final ExplorerData<?> NONE = new ExplorerData<>(null);

  private final T data;

  public ExplorerData(T data) {
    this.data = data;
  }

  public T getData() {
    return data;
  }

  /**
   * Does nothing here; subclasses holding connections, files or other resources override it to
   * release them.
   */
  public void discard() {
  }

}
