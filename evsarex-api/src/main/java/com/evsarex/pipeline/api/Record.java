package com.evsarex.pipeline.api;

/**
 * A record flowing through a pipeline: a header of attributes and a root field.
 */
public interface Record {

  interface Header {

    String getAttribute(String name);

    void setAttribute(String name, String value);

  }

  Header getHeader();

  Field get();

  void set(Field field);

}
