package com.evsarex.pipeline.api;

/**
 * An error with its code and its message template, whose {} are filled with the error's
 * parameters.
 */
public interface ErrorCode {

  String getCode();

  String getMessage();

}
