/*
 * Holds an other class name and a converter class name as plain fields, outside spy memory. For
 * fields A and B, toString gives "ValueConverter2 otherClass=A classname=B", and it prints null
 * for a field that is unset.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

public class ValueConverter2 {

  private static FtDebug debug = new FtDebug ("valueConverter2");

  private String otherClass = null;
  private String classname = null;


  public ValueConverter2 (String other, String classname) {
    this.otherClass = other;
    this.classname = classname;
  }

  
  public String getOtherClass () {
    return otherClass;
  }


  public String getClassname () {
    return classname;
  }

  
  public String toString() {
    StringBuffer buffer = new StringBuffer ("ValueConverter2");
    buffer.append((" otherClass="+getOtherClass()));
    buffer.append((" classname="+getClassname()));
    return buffer.toString ();
  }
}
