/*
 * Keeps a process-wide registry of value manager entries. Each entry is a five-slot SpyVector
 * holding the value class, other class, manager class name, and JFC and SWT display classes. All
 * entries live in one SpyVector kept in SpyMemory under a fixed key, and the static myManagers
 * caches it. init reuses the list found under the key or creates one under that key, and every
 * mutating or scanning method calls init first. add validates an entry, removes clashing entries,
 * appends the new one and drops clashing property converters; register then hands every entry, in
 * list order, to RegisteredConverters.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

public class ValueManagerManager {
   /**
    * These are slot positions within each entry vector; every setter, getter and
    * valueManagerToString depends on them agreeing.
    */
   private static final int VALUECLASS_INDEX           = 0;
   private static final int OTHERCLASS_INDEX           = 1;
   private static final int CLASSNAME_INDEX            = 2;
   private static final int JFC_DISPLAY_CLASS_INDEX    = 3;
   private static final int SWT_DISPLAY_CLASS_INDEX    = 4;
   private static final String VALUEMANAGERS_KEY       = "ValueManagers";
   private static       FtDebug debug                  = new FtDebug("valueManagerManager");
   /**
    * Stays null until init or getValueManagers finds or creates the shared list.
    */
   private static       SpyVector myManagers = null; // vector of vector of strings
   
   public ValueManagerManager() {
      init();
   }

   public static boolean isLoaded() {
      // This checks shared memory only, not the cached field, so it is true once any code has
      // stored a list under the key.
      return (SpyMemory.locate(VALUEMANAGERS_KEY) != null);
   }
   
   public static SpyVector getValueManagers() {
      // Unlike init, this never creates the list, so it returns null when nothing is stored under
      // the key yet.
      if (myManagers == null) {
         myManagers = (SpyVector)SpyMemory.locate(VALUEMANAGERS_KEY);
      }
      return myManagers;
   }
   
   public static void add(String valueClass, 
                          String otherClass, 
                          String manager, 
                          String jfcDisplayClass,
                          String swtDisplayClass ) {
      if (myManagers == null) { 
         init();
      }
      // A null or empty value class, other class or manager name makes add return without changes.
      // The two display classes may be null.
      if (valueClass == null || 
          valueClass.length() == 0 ) {
         return;
      }
      if (otherClass == null ||
          otherClass.length() == 0) {
         return;
      }
      if (manager == null || 
          manager.length() == 0 ) {
        return;
      }
      // Removing before appending keeps at most one entry per value class and per other class. For
      // example, with (A,C,M1) and (D,B,M3) stored, adding (A,B,M2) removes both and leaves only
      // (A,B,M2).
      removeValueManagerSpecifyingSameClass(valueClass, otherClass, manager);
      SpyVector v = new SpyVector(0);
      setValueClass(v, valueClass);
      setOtherClass(v, otherClass);
      setClassname(v, manager);
      setJfcDisplayClass(v, jfcDisplayClass);
      setSwtDisplayClass(v, swtDisplayClass);
      myManagers.addElement(v);
      // previously registered converters with the same property classes should be deleted.
      PropertyConverterManager.removeConvertersSpecifyingSameClass(valueClass, otherClass, manager);
   }
   
   public static void add(ValueManagerManager2 mgr) {
     if (myManagers == null) { 
       init();
     }
     if (mgr == null) return;
     // Domain names are discarded: managers from every component model go into one flat list,
     // where a later manager displaces earlier ones that share its value or other class.
     Enumeration e = mgr.getComponentModels();
     while (e.hasMoreElements()) {
       ComponentModel model = (ComponentModel)e.nextElement();
       Vector v = model.getObjects();
       int len  = v.size();
       for (int index = 0; index < len; index++) {
         ValueManager2 manager = (ValueManager2)v.elementAt(index);
         add(manager.getValueClass(),
             manager.getOtherClass(),
             manager.getClassname(),
             manager.getJfcDisplayClass(),
             manager.getSwtDisplayClass());
       }
     }
   }
   
   public static void register() {
      debug.debug("register value managers");
      if (myManagers == null) { 
         init();
      }
      int len = myManagers.size();
      for (int i = 0; i < len; i++) {
         SpyVector v = (SpyVector)myManagers.get(i);
         RegisteredConverters.addValueManager(getValueClass(v), 
                                              getOtherClass(v), 
                                              getClassname(v), 
                                              getJfcDisplayClass(v), 
                                              getSwtDisplayClass(v) );
      }
   }
   
// indicates whether the "property" is the value class or other class of any of
// the value managers registered in this manager.
   public boolean isValueManagerWhichSpecifiesTheProperty(String prop) {
      if (myManagers == null) {
         init();
      }
      // Entries stored through add always have non-empty value and other classes, so these equals
      // calls have a receiver.
      int len = myManagers.size();
      for (int i = 0; i < len; i++) {
         SpyVector v = (SpyVector)myManagers.get(i);
         if (getValueClass(v).equals(prop)) {
            return true;
         }
         if (getOtherClass(v).equals(prop)) {
            return true;
         }
      }
      return false;
   }  
   
   private static void init() {
      // If the field is already set, init does nothing, so the shared list is looked up at most
      // once per successful call.
      if (myManagers == null) {
         SpyMemory memory = SpyMemory.locate(VALUEMANAGERS_KEY);
         if (memory == null) {
            myManagers = (SpyVector)
                         new SpyVector(VALUEMANAGERS_KEY, 0);
         } else {
            myManagers = (SpyVector)memory;
         }
      }
   }
   
   private static void removeValueManagerSpecifyingSameClass(String valueClass,
                                                             String otherClass, 
                                                             String classname) {
      int             i;

      // remove existing entries with the same value class or the same other class
      for (i = myManagers.size()-1; i >= 0; i--) {
         SpyVector v = (SpyVector)myManagers.get(i);
         String vc = getValueClass(v);
         String oc = getOtherClass(v);
         if ( (vc.equals(valueClass)) ||
              (oc.equals(otherClass)) ) {
           classname = getClassname(v);
           v.free();
           myManagers.remove(i);
         }
      }
   }
   
   private static void setValueClass(SpyVector v, String cn) {
      v.setElementAt(cn, VALUECLASS_INDEX);
   }

   private static void setOtherClass(SpyVector v, String cn) {
      v.setElementAt(cn, OTHERCLASS_INDEX);
   }

   private static void setClassname(SpyVector v, String cn) {
      v.setElementAt(cn, CLASSNAME_INDEX);
   }

   private static void setJfcDisplayClass(SpyVector v, String cn) {
      v.setElementAt(cn, JFC_DISPLAY_CLASS_INDEX);
   }
   
   private static void setSwtDisplayClass(SpyVector v, String cn) {
      v.setElementAt(cn, SWT_DISPLAY_CLASS_INDEX);
   }

   private static String getValueClass(SpyVector v) {
      String cn = (String)v.get(VALUECLASS_INDEX);
      return cn;
   }

   private static String getOtherClass(SpyVector v) {
      String cn = (String)v.get(OTHERCLASS_INDEX);
      return cn;
   }
  
   private static String getClassname(SpyVector v) {
      String cn = (String)v.get(CLASSNAME_INDEX);
      return cn;
   }
    
   private static String getJfcDisplayClass(SpyVector v) {
      String cn = (String)v.get(JFC_DISPLAY_CLASS_INDEX);
      return cn;
   }
   
   private static String getSwtDisplayClass(SpyVector v) {
      String cn = (String)v.get(SWT_DISPLAY_CLASS_INDEX);
      return cn;
   }
   
   public static String valueManagerToString(SpyVector v) {
      // Missing display classes print as null, e.g.
      // "valueClass=A,otherClass=B,className=M,jfcDisplayClass=null,swtDisplayClass=null".
      return "valueClass=" +  getValueClass(v)  +
             ",otherClass=" + getOtherClass(v)  +
             ",className=" +  getClassname(v)   +
             ",jfcDisplayClass=" + getJfcDisplayClass(v)  +
             ",swtDisplayClass=" + getSwtDisplayClass(v) ;
   }
}
