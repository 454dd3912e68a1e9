/*
 * Keeps the value converters in a spy-memory vector shared under the ValueConverters key; each
 * element is the two-slot vector of a ValueConverter. add stores an entry or replaces an existing
 * one, and the list form of add copies every converter of a ValueConverterManager2. register hands
 * every stored pair to RegisteredConverters.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;

public class ValueConverterManager {

  private static final String VALUECONVERTERS_KEY = "ValueConverters";

  private static FtDebug debug = new FtDebug("valueConverterManager");
  /**
   * Cached handle to the shared vector; init finds it or creates it.
   */
  private static SpyVector myConverters = null;


  public ValueConverterManager() {
    init ();
  }


  /**
   * Only looks the vector up; it never creates it.
   */
  public static boolean isLoaded() {
    SpyMemory memory = SpyMemory.locate(VALUECONVERTERS_KEY);
    if (memory != null) return true;
    else return false;
  }


  private static void init () {
    if (myConverters == null) {
      SpyMemory x = SpyMemory.locate (VALUECONVERTERS_KEY);
      if (x == null) {
        myConverters = new SpyVector (VALUECONVERTERS_KEY, 0);
      }
      else {
        myConverters = (SpyVector)x;
      }
    }
  }


  public static SpyVector getValueConverters () {
    // Unlike init, this never creates the vector, so it returns null when no vector exists yet.
    if (myConverters == null) {
      myConverters = (SpyVector)SpyMemory.locate(VALUECONVERTERS_KEY);
    }
    return myConverters;
  }


  public static void add (String other, String classname) {
    if (myConverters == null) {
      init();
    }
    // verify valid user input
    if (other == null || other.length() == 0 || classname == null || classname.length() == 0) {
      return;
    }
    // remove converter (if found) to prevent duplicate entries
    removeValueConverter (other);
    // add converter
    ValueConverter newConverter = new ValueConverter (other, classname);
    // Appends at the end, so a replaced converter moves to the end of the list.
    myConverters.addElement (newConverter.getData());
  }


  public static void add (ValueConverterManager2 vcMgr) {
    if (myConverters == null) {
      init();
    }
    
    if (vcMgr == null) {
    	return;	
    }
    
    Enumeration e = vcMgr.getConverters();
    while (e.hasMoreElements()) {
      ValueConverter2 vc = (ValueConverter2)e.nextElement();
      add (vc.getOtherClass(), vc.getClassname());
    }	
  }
  
  
  public static void register () { 
   debug.debug ("register value converters");
   
   // initialize ... just to be on the safe side
   if (myConverters == null) {
     init();
   }
            
   // register all persisted value converters
   int count = myConverters.size();
   for (int i = 0; i < count; i++) {
      ValueConverter converter = new ValueConverter ((SpyVector)myConverters.get(i));
      RegisteredConverters.addValueConverter (converter.getOtherClass(), converter.getClassname());
   }
  }


  /**
   * Remove a value converter from memory
   * @param other
   */
  private static void removeValueConverter (String other) {
    // Removes only the first match, after freeing its element vector; add keeps at most one entry
    // per other class, so one match is enough.
    int size = myConverters.size();
    for (int i = 0; i < size; i++) {
      ValueConverter converter = new ValueConverter ((SpyVector)myConverters.get(i));
      if (other.equals (converter.getOtherClass())) {
        converter.free();
        myConverters.remove(i);
        return;
      }
    }
  }
  

}
