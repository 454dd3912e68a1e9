/*
 * Converts an ObjectMapAttribute to and from the stored map format as two fields, name and value,
 * under the logical name ".Attribute". Output reads the attribute's name and value fields
 * directly; input builds a new attribute through its two-argument constructor, either from indexes
 * 0 and 1 or by field name, so write order and names must stay in step with both readers.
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
 * ObjectMapAttribute instances.
 */

public class ObjectMapAttributeValue implements IManageValueClass {
   
   private static FtDebug debug = new FtDebug("map");

   // name of the actual ObjectMapAttribute class
   private static final String CLASSNAME= "com.bravoria.test.ft.object.map.ObjectMapAttribute";

   // logical class name
   private static final String VALUECLASSNAME = ".Attribute";
   private static final String NAME = "Name";
   private static final String VALUE = "Value";

   public ObjectMapAttributeValue()  {
   }

   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   public String getClassName() {
      return CLASSNAME;
   }

   /**
    * Always reports two attributes as equal.
    */
   public int compare(Object obj1, Object obj2, ICompareValueClass cvc) {
      return 0;
   }

   public Object createValue(Object target) {
      // Always returns null, so no instance is produced through this path.
      return null;   // not yet used
   }

   public void persistOut(Object target, IPersistOut ipo, IAuxiliaryDataManager mgr) {
      ObjectMapAttribute omta = (ObjectMapAttribute)target;

      ipo.write(NAME, omta.name);
      ipo.write(VALUE, omta.value);
   }

   /**
    * Create the object from the stored data.
    */
   public Object persistIn(IPersistIn ii, IAuxiliaryDataManager mgr) {
      // Index 0 is the name and 1 the value, the order persistOut writes them.
      String name = (String)ii.read(0);
      Object value = ii.read(1);

      return new ObjectMapAttribute(name, value);
   }

   public Object persistIn(IPersistInNamed ii, IAuxiliaryDataManager mgr) {
      String name = (String)ii.read(NAME);
      Object value = ii.read(VALUE);

      return new ObjectMapAttribute(name, value);
   }
}
