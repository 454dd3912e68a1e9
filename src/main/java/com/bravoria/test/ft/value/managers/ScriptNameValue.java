/*
 * Saves, restores and compares Name objects, which carry a name string and an int index. Both
 * parts are written as two items and read back in the same order, or by item name, into a new
 * Name. Comparison gives a partial score when only the index differs.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Name;

/**
 * <p>Title: ScriptNameValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Name.</p>
 */

public class ScriptNameValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Name";
   private static final String VALUECLASSNAME = ".script.Name";
   /**
    * Item names used by persistOut and the named persistIn; renaming either leaves data written
    * under the old name unreadable by name.
    */
   private static final String NAME = "Name";
   private static final String INDEX = "Index";

   /**
    Create an instance of a ScriptNameValue.  Do nothing additional.
    **/
   public ScriptNameValue() {
   }

   /**
    Persist a Name object.

    @param obj The Name to be persisted
    @param out The persist interface that supports a persist for a Name.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Name name = (Name)obj;
      // Write order matters, because the positional reader takes the name from item 0 and the
      // index from item 1.
      out.write(NAME, name.getName());
      out.write(INDEX, name.getIndex());
   }

   /**
    Re-construct a Name object.

    @param in The persist interface that supports a load or restore for a Name.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // Positions follow the write order in persistOut: name first, then index.
      String name = (String)in.read(0);
      int index = in.readInt(1);
      return new Name(name, index);
   }

   /**
    Re-construct a Name object.

    @param in The persist interface that supports a load or restore for a Name.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      String name = (String)in.read(NAME);
      int index = in.readInt(INDEX);
      return new Name(name, index);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, 50 if only the index differs, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Name name1 = (Name)obj1;
      Name name2 = (Name)obj2;

      // Covers identical references and two nulls.
      if (name1 == name2) {
         return 100;
      }

      if (name1 == null || name2 == null) {
         return 0;
      }

      // The name must match exactly, and only then does the index decide between 100 and 50: "OK"
      // index 1 against "OK" index 2 scores 50, while "OK" against "Ok" scores 0 whatever the
      // index.
      if (name1.getName().equals(name2.getName())) {
         return (name1.getIndex() == name2.getIndex()) ? 100 : 50;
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
    Support method.  Get the test value associated with the Name.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Name.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
