/*
 * Stores a converter's other class name in slot 0 and its converter class name in slot 1 of a
 * SpyVector, so the pair can live in spy memory. The second constructor wraps an existing vector
 * without copying it, so free releases that shared vector.
 */
package com.bravoria.test.ft.sys;

public class ValueConverter {

  // index into vector to obtain a specific element
  private static final int OTHERCLASS_INDEX = 0;
  private static final int CLASSNAME_INDEX = 1;

  // local handle to our vector object
  private SpyVector data = null;


  public ValueConverter (String other, String classname) {
    data = new SpyVector (0);
    data.setElementAt (other, OTHERCLASS_INDEX);
    data.setElementAt (classname, CLASSNAME_INDEX);
  }

  
  public ValueConverter (SpyVector data) {
    this.data = data;
  }


  public String getOtherClass () {
    return (String)data.get (OTHERCLASS_INDEX);
  }


  public String getClassname () {
    return (String)data.get (CLASSNAME_INDEX);
  }

  public SpyVector getData() {
    return this.data;
  }

  public void free() {
    data.free();
  }
  
}
