/*
 * Saves, restores and compares Position objects. The position is one int item written under the
 * Position name and rebuilt into a new Position by reading item 0 or the named item. Two Positions
 * score 100 when they hold the same int and 0 otherwise. createValue returns null, so no cloned
 * test value is offered.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Position;

/**
 * <p>Title: ScriptPositionValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Position.</p>
 */

public class ScriptPositionValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Position";
   private static final String VALUECLASSNAME = ".script.Position";
   /**
    * Item name used by persistOut and the named persistIn; both must agree for named loading to
    * find the value.
    */
   private static final String POSITION = "Position";

   /**
    Create an instance of a ScriptPositionValue.  Do nothing additional.
    **/
   public ScriptPositionValue() {
   }

   /**
    Persist a Position object.

    @param obj The Position to be persisted
    @param out The persist interface that supports a persist for a Position.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Position pos = (Position)obj;
      // getPosition is stored as the item's value, and both readers read it back as an int.
      out.write(POSITION, pos.getPosition());
   }

   /**
    Re-construct a Position object.

    @param in The persist interface that supports a load or restore for a Position.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // persistOut writes exactly one item, so the int is at position 0.
      int position = in.readInt(0);
      return new Position(position);
   }

   /**
    Re-construct a Position object.

    @param in The persist interface that supports a load or restore for a Position.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      int position = in.readInt(POSITION);
      return new Position(position);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Position pos1 = (Position)obj1;
      Position pos2 = (Position)obj2;

      // Identical references, including two nulls, are a full match before the null test.
      if (pos1 == pos2) {
         return 100;
      }

      if (pos1 == null || pos2 == null) {
         return 0;
      }

      // There is no tolerance: positions 4 and 5 score 0, just as 4 and 40 do.
      if (pos1.getPosition() == pos2.getPosition()) {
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
    Support method.  Get the test value associated with the Position.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Position.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
