/*
 * Saves, restores and compares Location objects. The location string is written as a single Loc
 * item and read back from a positional or a named reader into a new Location. Two Locations score
 * 100 when their strings are equal and 0 otherwise. The writer and both readers depend on the same
 * item name and the one-item layout.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.Location;

/**
 * <p>Title: ScriptLocationValue</p>
 *
 * <p>Description: Represents a human readable save/restore of a Location.</p>
 */

public class ScriptLocationValue implements IManageValueClass {

   private static final String CLASSNAME = "com.bravoria.test.ft.script.Location";
   /**
    * Returned by getValueName; it uses the short form Loc, matching the item name rather than the
    * full class name.
    */
   private static final String VALUECLASSNAME = ".script.Loc";
   private static final String LOCATION = "Loc";


   /**
    Create an instance of a ScriptLocationValue.  Do nothing additional.
    **/
   public ScriptLocationValue() {
   }

   /**
    Persist a Location object.

    @param obj The Location to be persisted
    @param out The persist interface that supports a persist for a Location.
    @param auxMgr Manager interface, unused in this case.
    **/
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager auxMgr) {
      Location loc = (Location)obj;
      out.write(LOCATION, loc.getLocation());
   }

   /**
    Re-construct a Location object.

    @param in The persist interface that supports a load or restore for a Location.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr) {
      // The location is the only item written, so it sits at position 0 and must restore as a
      // String or the cast throws.
      String location = (String)in.read(0);
      return new Location(location);
   }

   /**
    Re-construct a Location object.

    @param in The persist interface that supports a load or restore for a Location.
    @param auxMgr Manager interface, unused in this case.

    @return Returns the new object
    **/
   public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr) {
      String location = (String)in.read(LOCATION);
      return new Location(location);
   }

   /**
    Compare two objects.  Do the work

    @param obj1 First object to compare
    @param obj2 Second object to compare
    @param mgr Comparison interface, unused in this case.

    @return Returns 100 if equivalent, otherwise 0
    **/
   public int compare(Object obj1, Object obj2, ICompareValueClass mgr) {
      Location loc1 = (Location)obj1;
      Location loc2 = (Location)obj2;

      // The same reference, including both being null, scores 100; a single null scores 0 below.
      if (loc1 == loc2) {
         return 100;
      }

      if (loc1 == null || loc2 == null) {
         return 0;
      }

      // String.equals is exact and case sensitive, so locations that differ only in case or
      // spacing score 0.
      if (loc1.getLocation().equals(loc2.getLocation())) {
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
    Support method.  Get the test value associated with the Location.

    @return Returns the class name in String form
    **/
   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   /**
    Support method.  Get the specific class name for Location.

    @return Returns the class name in String form
    **/
   public String getClassName() {
      return CLASSNAME;
   }
}
