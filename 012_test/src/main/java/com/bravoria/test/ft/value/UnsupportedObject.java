/*
 * Stores a canonical name with a table of named properties, and every property read, write and
 * name listing goes through that one HashtableEx. Each constructor leaves the table non-null, and
 * creates one with initial capacity 64 when none is given.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Enumeration;

public class UnsupportedObject {
  private String canonicalName = null;
  private HashtableEx propertySet = null;
  
  public UnsupportedObject(String canonicalName) {
    setCanonicalName(canonicalName);
    propertySet = new HashtableEx(64);
  }//UnsupportedObject()
  
  public UnsupportedObject(String canonicalName, HashtableEx propertySet) {
    setCanonicalName(canonicalName);
    // A passed-in table is kept by reference, so later setProperty calls change that same table.
    if(propertySet != null)
      this.propertySet = propertySet;
    else
      this.propertySet = new HashtableEx(64);
  }//UnsupportedObject()
  
  public String getCanonicalName() {
    return canonicalName;
  }
  
  public void setCanonicalName(String canonicalName) {
    this.canonicalName = canonicalName;
  }//setCanonicalName()
  
  public Object getProperty(String name) {
    return propertySet.get(name);
  }//getProperty()
  
  public String[] getPropertyNames() {
    // The array is sized from size() before the keys are walked, and each key is cast to String.
    String result[] = new String[propertySet.size()];
    int next = 0;
    for(Enumeration keys = propertySet.keys(); keys.hasMoreElements(); )
      result[next++] = (String)keys.nextElement();
    
    return result;
  }//getPropertyNames()
  
  public void setProperty(String name, Object value) {
    propertySet.put(name, value);
  }//setProperty()
  
}//UnsupportedObject
