/*
 * Saves, restores and compares TextPosition objects. The text position int is written as a single
 * TextPos item and read back from item 0, or from the named item, into a new TextPosition. Two
 * TextPositions score 100 only when their ints are equal.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.TextPosition;

/**
 * <p>Title: ScriptTextPositionValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a TextPosition.</p>
 */

public class ScriptTextPositionValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.TextPosition";
   /**
    * Returned by getValueName; it uses the short form TextPos, the same word as the item name, not
    * the full class name.
    */
   private static final String VALUECLASSNAME = ".script.TextPos";
   /**
    * Item name written by persistOut and read by the named persistIn; both must use the same
    * string.
    */
   private static final String TEXTPOSITION = "TextPos";

   /**
    Create an instance of a ScriptTextPositionValue.  Do nothing additional.
    **/
   public ScriptTextPositionValue() {
   }

   /**
    Persist a TextPosition object.

    @param obj The TextPosition to be persisted
    @param out The persist interface that supports a persist for a TextPosition.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      TextPosition txtpos = (TextPosition)obj;
      // Stored as the value of a single item, which both readers depend on.
      out.write(TEXTPOSITION, txtpos.getTextPosition());
   }

   /**
    Re-construct a TextPosition object.

    @param in The persist interface that supports a load or restore for a TextPosition.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // Position 0 holds the one int that persistOut wrote.
      int txtpos = in.readInt(0);
      return new TextPosition(txtpos);
   }

   /**
    Re-construct a TextPosition object.

    @param in The persist interface that supports a load or restore for a TextPosition.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      int txtpos = in.readInt(TEXTPOSITION);
      return new TextPosition(txtpos);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      TextPosition txtpos1 = (TextPosition)obj1;
      TextPosition txtpos2 = (TextPosition)obj2;

      // The same reference or two nulls count as a match.
      if (txtpos1 == txtpos2) {
         return 100;
      }

      if (txtpos1 == null || txtpos2 == null) {
         return 0;
      }

      // Values must be exactly equal; positions 10 and 11 score 0, with no partial credit for
      // being close.
      if (txtpos1.getTextPosition() == txtpos2.getTextPosition()) {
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
    Support method.  Get the test value associated with the TextPosition.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for TextPosition.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
