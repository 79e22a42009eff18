/*
 * Static string helpers for the RPC client in b, which uses them to reject blank log text and to
 * ignore blank replies.
 */
package com.alipay.b.a.a.a;

/**
 * String helpers of the RPC client.
 */
public final class a {
  private a() {}

  /**
   * True when the string is null or holds only whitespace.
   */
  public static boolean a(String s) {
    // The null test runs first, so trim is never called on a null string.
    return s == null || s.trim().length() == 0;
  }

  /**
   * The log text as it is sent: without leading and trailing whitespace.
   */
  public static String f(String s) {
    return s.trim();
  }
}
