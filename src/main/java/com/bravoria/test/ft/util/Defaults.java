/*
 * Holds three optional strings, defaultJVM, defaultJavac and defaultBrowser, each null until its
 * setter is called; the setters and getters apply no other rules.
 */
package com.bravoria.test.ft.util;

public class Defaults {
  private String defaultJVM = null;
  private String defaultJavac = null;
  private String defaultBrowser = null;

public Defaults() {
  super();

}
 
public void setDefaultJVM(String defaultJVM) {
  this.defaultJVM = defaultJVM;
}
 
public void setDefaultJavac(String defaultJavac) {
  this.defaultJavac = defaultJavac;
}
 
public void setDefaultBrowser(String defaultBrowser) {
  this.defaultBrowser = defaultBrowser;
}
public String getDefaultJVM() {
  return defaultJVM;
}
public String getDefaultJavac() {
  return defaultJavac;
}
public String getDefaultBrowser() {
  return defaultBrowser;
}
/**
 * Lists only the defaults that are set.
 */
public String toString() {
  // Only non-null fields are listed. Example: only defaultJVM set to "j9" gives "Defaults
  // defaultJVM=j9", and with none set the result is just "Defaults".
  StringBuffer buffer = new StringBuffer("Defaults");
  if (defaultJVM != null) buffer.append(" defaultJVM="+getDefaultJVM());
  if (defaultJavac != null) buffer.append(" defaultJavac="+getDefaultJavac());
  if (defaultBrowser != null) buffer.append(" defaultBrowser="+getDefaultBrowser());
  return buffer.toString(); 
}
}
