/*
 * Saves, restores, compares and scripts List objects made of Subitems. Each subitem is written as
 * a repeated Item entry and read back in order into a new List. Two Lists are scored by comparing
 * their subitems position by position through the supplied ICompareValueClass. The same class also
 * builds the script call that recreates a List, choosing atPath for a path-based List and atList
 * otherwise.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IConstructorMethodSpecification;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * <p>Title: ScriptListValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a list.</p>
 */

public class ScriptListValue implements IManageValueClass, IConstructorMethodSpecification {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.List";
   private static final String VALUECLASSNAME = ".script.List";
   private static final String SUBITEM = "Item";

   /**
    Create an instance of a ScriptListValue.  Do nothing additional.
    **/
   public ScriptListValue() {
   }

   /**
    Persist a List object.

    @param obj The List to be persisted
    @param out The persist interface that supports a persist for a List.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      List lst = (List)obj;
      // A null List writes no items, so it loads back as an empty List.
      int subitemCount = (lst != null) ? lst.getSubitemCount() : 0;

      for (int i = 0; i < subitemCount; i++) {
         out.write(SUBITEM, lst.getSubitem(i));
      }
   }

   /**
    Re-construct a List object.

    @param in The persist interface that supports a load or restore for a List.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      List lst = new List();
      int subitemCount = in.getItemCount();

      // Items are read by position and cast to Subitem, so every stored item must restore as a
      // Subitem or the cast throws ClassCastException.
      for (int i = 0; i < subitemCount; i++) {
         lst.append((Subitem)in.read(i));
      }
      return lst;
   }

   /**
    Re-construct a List object.

    @param in The persist interface that supports a load or restore for a List.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      List lst = new List();
      int subitemCount = in.getItemCount();

      // The named reader is also read by position; the Item name is never looked up, so order
      // alone rebuilds the List.
      for (int i = 0; i < subitemCount; i++) {
         lst.append((Subitem)in.read(i));
      }
      return lst;
   }

   /**
    Compare two objects.  Subitems are compared pairwise; every mismatch and every
    missing subitem lowers the score.  If no subitem matches, the score is 0.

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface used to compare the subitems.

    @return Returns a score from 0 to 100, 100 if equivalent
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      List l1 = (List)obj1;
      List l2 = (List)obj2;

      if (l1 == l2) {
         return 100;
      }

      if (l1 == null || l2 == null) {
         return 0;
      }

      int total = 100;
      int count1 = l1.getSubitemCount();
      int count2 = l2.getSubitemCount();
      int smallest = Math.min(count1, count2);
      int largest = Math.max(count1, count2);
      // Each missing or mismatched subitem costs ratio points. With 5 subitems ratio is 20. With
      // more than 100, 100 / largest is 0, so ratio falls back to 1, as it also does when both
      // lists are empty.
      int ratio = (largest > 0 && 100 / largest != 0) ? (100 / largest) : 1;
      boolean noMatch = true;

      if (count1 != count2) {
         // Missing subitems are charged up front: 3 against 5 subitems gives 100 - 20 * 2 = 60
         // before any pair is compared.
         total -= (ratio * (largest - smallest));
      }

      for (int i = 0; i < smallest; i++) {
         int tval = mgr.compare(l1.getSubitem(i), l2.getSubitem(i));

         // Only an exact 100 from mgr counts as a match, and any lower score costs the same as a
         // mismatch; in the example, one mismatch among the 3 pairs leaves 40.
         if (tval != 100) {
            total -= ratio;
         } else {
            noMatch = false;
         }
         // Stops once the score is used up, since later pairs can only lower it.
         if (total <= 0) {
            break;
         }
      }
      // A pair of Lists with no matching subitem scores 0 whatever is left, which includes two
      // distinct empty Lists, where the loop never runs; negative totals are clamped to 0.
      if (noMatch || total < 0)
         total = 0;

      return total;
   }

   /**
    Create a test value clone.  Do nothing in this case.

    @return Returns nobody.
    **/
   public Object createValue(Object parent) {
      return null;
   }

   /**
    Support method.  Get the test value associated with the List.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for List.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }

   /**
     Get a reconstruction costructor method specification for object.

     @return Return the method specification.
     **/
   public MethodSpecification getConstructorMethodSpecification(Object value) {
      List lst = (List)value;

      if (lst.usePath()) {
         return MethodSpecification.scriptMethod("atPath", new Object[] {
                                                 lst.getPath()});
      }

      Subitem[] subitems = lst.getSubitems();

      // More than 4 subitems are wrapped in one Subitem array constructor argument, while 4 or
      // fewer are passed as separate atList arguments.
      if (subitems != null && subitems.length > 4)
         return MethodSpecification.scriptMethod("atList", new Object[] {
                                                 MethodSpecification.arrayConstructor("Subitem", subitems)});

      return MethodSpecification.scriptMethod("atList", subitems);
   }
}
