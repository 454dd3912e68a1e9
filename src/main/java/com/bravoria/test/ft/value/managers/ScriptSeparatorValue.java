/*
 * Saves, restores and compares Separator objects. A Separator's int value is written as one
 * Separator item and rebuilt into a new Separator from item 0 or the named item. Two Separators
 * score 100 when the ints are equal and 0 otherwise.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Separator;

/**
 * <p>Title: ScriptSeparatorValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Separator.</p>
 */

public class ScriptSeparatorValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Separator";
   private static final String VALUECLASSNAME = ".script.Separator";
   /**
    * Item name shared by persistOut and the named persistIn; the positional reader ignores it.
    */
   private static final String SEPARATOR = "Separator";


   /**
    Create an instance of a ScriptSeparatorValue.  Do nothing additional.
    **/
   public ScriptSeparatorValue() {
   }

   /**
    Persist a Separator object.

    @param obj The Separator to be persisted
    @param out The persist interface that supports a persist for a Separator.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Separator sep = (Separator)obj;
      // Only this one item is written, which the positional reader depends on.
      out.write(SEPARATOR, sep.getSeparator());
   }

   /**
    Re-construct a Separator object.

    @param in The persist interface that supports a load or restore for a Separator.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // Reads the value back as an int from position 0, matching the single write in persistOut.
      int separator = in.readInt(0);
      return new Separator(separator);
   }

   /**
    Re-construct a Separator object.

    @param in The persist interface that supports a load or restore for a Separator.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      int separator = in.readInt(SEPARATOR);
      return new Separator(separator);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Separator sep1 = (Separator)obj1;
      Separator sep2 = (Separator)obj2;

      // The same reference or both null gives 100; this check comes first so that two nulls are
      // not scored 0 below.
      if (sep1 == sep2) {
         return 100;
      }

      if (sep1 == null || sep2 == null) {
         return 0;
      }

      // Exact int comparison, with no partial score.
      if (sep1.getSeparator() == sep2.getSeparator()) {
         return 100;
      }

      return 0;
   }

   /**
    Create a test value clone.  Do nothing in this case.

    @return Returns nobody.
    **/
   public Object createValue(Object parent) {
      // Returns null rather than a clone, so callers of createValue receive no Separator value.
      return null;
   }

   /**
    Support method.  Get the test value associated with the Separator.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Separator.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
