/*
 * Saves, restores and compares Id objects. persistOut writes the Id's numeric id as one named
 * item. The two persistIn overloads rebuild a new Id from a positional or a named reader, and
 * compare scores two Ids as 100 or 0. The writer and the named reader share the ID item name,
 * while the positional reader depends on the id being the first and only item written. Both the
 * name and the one-item layout must stay stable for stored data to load.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Id;

/**
 * <p>Title: ScriptIdValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Id.</p>
 */

public class ScriptIdValue implements IManageValueClass {

   /**
    * Fully qualified name of the managed type, reported by getClassName.
    */
   private static final String CLASSNAME = "com.bravoria.test.ft.script.Id";
   private static final String VALUECLASSNAME = ".script.Id";
   /**
    * Item name used both for writing and for reading by name; changing it leaves data already
    * written under the old name unreadable through the named reader.
    */
   private static final String ID = "Id";

   /**
    Create an instance of a ScriptIdValue.  Do nothing additional.
    **/
   public ScriptIdValue() {
   }

   /**
    Persist a Id object.

    @param obj The Id to be persisted
    @param out The persist interface that supports a persist for a Id.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Id id = (Id)obj;
      out.write(ID, id.getId());
   }

   /**
    Re-construct a Id object.

    @param in The persist interface that supports a load or restore for a Id.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // Item 0 is the only item persistOut writes, and it is read back as a long.
      long id = in.readLong(0);
      return new Id(id);
   }

   /**
    Re-construct a Id object.

    @param in The persist interface that supports a load or restore for a Id.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      long id = in.readLong(ID);
      return new Id(id);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Id id1 = (Id)obj1;
      Id id2 = (Id)obj2;

      // Covers the same instance and also both being null, so two nulls score 100 before the null
      // test below.
      if (id1 == id2) {
         return 100;
      }

      if (id1 == null || id2 == null) {
         return 0;
      }

      // Only the numeric id counts: ids 7 and 7 give 100, while 7 and 8 give 0.
      if (id1.getId() == id2.getId()) {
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
    Support method.  Get the test value associated with the Id.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Id.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
