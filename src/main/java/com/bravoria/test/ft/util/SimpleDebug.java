/*
 * Holds a constant debug flag set to false, a file path constant, and a trace method taking a
 * message.
 */
package com.bravoria.test.ft.util;

public class SimpleDebug {
  private static final String FILENAME = "c:\\ivdebug.txt";
  public final static boolean DEBUG = false;
  
  public static void trace (String msg) {
  }

}
