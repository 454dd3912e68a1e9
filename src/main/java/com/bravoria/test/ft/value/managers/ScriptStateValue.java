/*
 * Saves, restores and compares State objects. A State's int is written as one State item and
 * turned back into a State through State.construct, from either item 0 or the named item. Two
 * States score 100 when their ints match and 0 otherwise.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.State;

/**
 * <p>Title: ScriptStateValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a State.</p>
 */

public class ScriptStateValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.State";
   private static final String VALUECLASSNAME = ".script.State";
   /**
    * Item name written by persistOut and looked up by the named persistIn.
    */
   private static final String STATE = "State";


   /**
    Create an instance of a ScriptStateValue.  Do nothing additional.
    **/
   public ScriptStateValue() {
   }

   /**
    Persist a State object.

    @param obj The State to be persisted
    @param out The persist interface that supports a persist for a State.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      State state = (State)obj;
      // A single item is written, so positional reading finds it at index 0.
      out.write(STATE, state.getState());
   }

   /**
    Re-construct a State object.

    @param in The persist interface that supports a load or restore for a State.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // Unlike the other managers here, this builds the object through the State.construct factory
      // rather than a constructor, and both readers do the same.
      return State.construct(in.readInt(0));
   }

   /**
    Re-construct a State object.

    @param in The persist interface that supports a load or restore for a State.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      // The named read uses the same STATE item name that persistOut wrote.
      return State.construct(in.readInt(STATE));
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      State state1 = (State)obj1;
      State state2 = (State)obj2;

      // Identical references, including two nulls, are a full match.
      if (state1 == state2) {
         return 100;
      }

      if (state1 == null || state2 == null) {
         return 0;
      }

      // Only the int from getState is compared.
      if (state1.getState() == state2.getState()) {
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
    Support method.  Get the test value associated with the State.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for State.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
