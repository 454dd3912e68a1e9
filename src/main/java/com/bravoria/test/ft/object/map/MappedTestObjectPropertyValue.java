/*
 * Converts a MappedTestObjectProperty to and from the stored map format as three fields, key,
 * value and weight, under the logical name ".MtoProp". persistOut writes them in that order, the
 * positional persistIn reads them back at indexes 0, 1 and 2, and the named persistIn reads them
 * by field name, so write order and names must stay in step with both readers.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Value class manager used by the object map persistence to read and write
 * MappedTestObjectProperty instances.
 */

public class MappedTestObjectPropertyValue implements IManageValueClass {
   
   private static FtDebug debug = new FtDebug("map");

   // name of the actual MappedTestObjectProperty class
   private static final String CLASSNAME= "com.bravoria.test.ft.object.map.MappedTestObjectProperty";

   // logical class name
   private static final String VALUECLASSNAME = ".MtoProp";
   private static final String KEY = "Key";
   private static final String VALUE = "Val";
   private static final String WT = "Wt";

   public MappedTestObjectPropertyValue()  {
   }

   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   public String getClassName() {
      return CLASSNAME;
   }

   /**
    * Always reports two properties as equal.
    */
   public int compare(Object obj1, Object obj2, ICompareValueClass cvc) {
      return 0;
   }

   /**
    * Create a new instance of the MappedTestObjectProperty class as represented by
    * the given target value.
    */
   public Object createValue(Object target) {
      // Always returns null, so no instance is produced through this path.
      return null;   // not yet used
   }

   /**
    * persistOut takes the given target object and creates a structured
    * representation using the class referenced by value by storing the components
    * of target using the given instance of IPersistOut.
    */
   public void persistOut(Object target, IPersistOut ipo, IAuxiliaryDataManager mgr) {
      MappedTestObjectProperty p = (MappedTestObjectProperty)target;

      ipo.write(KEY, p.getKey(), true);
      ipo.write(VALUE, p.getValue(), true);
      ipo.write(WT, p.getWeight());
   }

   /**
    * Create the object from the stored data, read in the order written.
    */
   public Object persistIn(IPersistIn ii, IAuxiliaryDataManager mgr) {
      // Index 0 is the key, 1 the value and 2 the weight, matching persistOut's write order.
      String key = (String)ii.read(0);
      Object value = ii.read(1);
      int wt = ii.readInt(2);
      return new MappedTestObjectProperty(key, value, wt);
   }

   public Object persistIn(IPersistInNamed ii, IAuxiliaryDataManager mgr) {
      // Reads by the same names persistOut writes, so this path does not depend on field order.
      String key = (String)ii.read(KEY);
      Object value = ii.read(VALUE);
      int wt = ii.readInt(WT);
      return new MappedTestObjectProperty(key, value, wt);
   }
}
