/*
 * Saves an ObjectMapAttribute as two entries, its name and its value, and rebuilds it from those
 * entries either by their position or by their names.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ObjectMapAttributeValue implements IManageValueClass
{
   private static final String CLASSNAME = "com.bravoria.test.ft.object.map.ObjectMapAttribute";
   private static final String CANONICALNAME    = ".Attribute";

   private static final String NAME  = "Name";
   private static final String VALUE = "Value";
  
   public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
   {
      ObjectMapAttribute attr = (ObjectMapAttribute) theObject;

      persist.write(NAME,  attr.name);
      persist.write(VALUE, attr.value);
   }

   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
   {
      // Position 0 holds the name and position 1 the value, matching the order in which persistOut
      // writes them. The value keeps whatever type the stream returns.
      String name  = (String)persist.read(0);
      Object value = persist.read(1);
      return new ObjectMapAttribute(name, value);
   }

   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
      // The named form looks up the same keys persistOut used, so it does not depend on the order
      // of the entries.
      String name  = (String)persist.read(NAME);
      Object value = persist.read(VALUE);
      return new ObjectMapAttribute(name, value);
   }

   public int compare(Object value1, Object value2, ICompareValueClass manager)
   {
      return 0;
   }

   public String getClassName()
   {
      return CLASSNAME;
   }

   public String getCanonicalName()
   {
      return CANONICALNAME;
   }

   public Object createValue(Object objectToCopy)
   {
      return null;
   }

}
