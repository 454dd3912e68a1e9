/*
 * Saves, restores and compares Index objects. The index is written as one int item and rebuilt
 * into a new Index from a positional or a named reader. Two Indexes score 100 when their ints
 * agree and 0 otherwise. The writer and the named reader share the INDEX item name, and the
 * positional reader expects the int as item 0, so neither the name nor the one-item layout can
 * change without breaking stored data.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Index;

/**
 * <p>Title: ScriptIndexValue</p>
 *
 * <p>Description: Represents a human readable save/restore of an Index.</p>
 */

public class ScriptIndexValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Index";
   private static final String VALUECLASSNAME = ".script.Index";
   /**
    * Item name shared by persistOut and the named persistIn.
    */
   private static final String INDEX = "Index";

   /**
    Create an instance of a ScriptIndexValue.  Do nothing additional.
    **/
   public ScriptIndexValue() {
   }

   /**
    Persist a Index object.

    @param obj The Index to be persisted
    @param out The persist interface that supports a persist for a Index.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Index idx = (Index)obj;
      out.write(INDEX, idx.getIndex());
   }

   /**
    Re-construct a Index object.

    @param in The persist interface that supports a load or restore for a Index.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // The single item written by persistOut sits at position 0.
      int index = in.readInt(0);
      return new Index(index);
   }

   /**
    Re-construct a Index object.

    @param in The persist interface that supports a load or restore for a Index.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      int index = in.readInt(INDEX);
      return new Index(index);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Index idx1 = (Index)obj1;
      Index idx2 = (Index)obj2;

      // The same reference, including both being null, is a full match; a single null then scores
      // 0 below.
      if (idx1 == idx2) {
         return 100;
      }

      if (idx1 == null || idx2 == null) {
         return 0;
      }

      // Scoring is all or nothing: indexes 2 and 2 give 100, 2 and 3 give 0, with no partial score
      // for nearby values.
      if (idx1.getIndex() == idx2.getIndex()) {
         return 100;
      }

      return 0;
   }

   /**
    Create a test value clone.  Do nothing in this case.

    @return Returns nobody.
    **/
   public Object createValue(Object parent) {
      return null;
   }

   /**
    Support method.  Get the test value associated with the Index.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Index.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
