package com.evsarex.pipeline.api.impl;

/**
 * Argument, state and null checks, and the {} message format used across the API.
 */
public final class Utils {

  private Utils() {
  }

  public static <T> T checkNotNull(T value, String varName) {
    if (value == null) {
      throw new NullPointerException(varName + " cannot be null");
    }
    return value;
  }

  public static void checkArgument(boolean expression, String msg) {
    if (!expression) {
      throw new IllegalArgumentException(msg);
    }
  }

  public static void checkState(boolean expression, String msg) {
    if (!expression) {
      throw new IllegalStateException(msg);
    }
  }

  /**
   * Fills each {} with the next argument, in order. Placeholders beyond the arguments stay as
   * they are, and arguments beyond the placeholders are ignored.
   */
  public static String format(String template, Object... args) {
    StringBuilder sb = new StringBuilder();
    int start = 0;
    int argIdx = 0;
    int pos = template.indexOf("{}");
    while (pos >= 0 && args != null && argIdx < args.length) {
      sb.append(template, start, pos).append(args[argIdx++]);
      start = pos + 2;
      pos = template.indexOf("{}", start);
    }
    return sb.append(template.substring(start)).toString();
  }

}
