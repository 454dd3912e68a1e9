/*
 * Converts ValueManager2 objects to and from persisted form. persistOut writes the id, the value
 * class, the manager class name and, when either display class is present, both display classes.
 * The two persistIn methods rebuild a ValueManager2 from those items. The positional reader
 * depends on the exact write order, while the named reader matches items by name and accepts any
 * order. createValue always returns null and compare always returns 0.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ValueManager2Value implements IManageValueClass {
   private static final String   CLASSNAME         = "com.bravoria.test.ft.sys.ValueManager2";
   private static final String   VALUECLASSNAME    = ".ValueManager";
   
   private static final String   UNIQUE_ID         = "Id";
   private static final String   VALUE_CLASS       = "ValueClass";
   private static final String   MANAGER_NAME      = "Manager";
   private static final String   JFC_DISPLAY       = "Jfc";
   private static final String   SWT_DISPLAY       = "Swt";
   
   public void persistOut(Object value, IPersistOut out, IAuxiliaryDataManager a)  {
      ValueManager2 v = (ValueManager2)value;
      // The Id item holds getValueClass() and ValueClass holds getOtherClass(); both readers pass
      // them back in that order as the first and second constructor arguments.
      out.write(UNIQUE_ID,   v.getValueClass());
      out.write(VALUE_CLASS, v.getOtherClass());
      out.write(MANAGER_NAME, v.getClassname());
      // Both display entries are written as a pair even when only one is set. This lets the
      // positional reader assume five items whenever there are more than three; the unset one is
      // written as whatever its getter returns.
      if (v.hasJfcDisplayClass() ||  
          v.hasSwtDisplayClass()    ) {
          out.write(JFC_DISPLAY, v.getJfcDisplayClass());
          out.write(SWT_DISPLAY, v.getSwtDisplayClass());
      }
   }
   
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager a)  {
      String uniqueId   = (String)in.read(0);
      String valueClass = (String)in.read(1);
      String manager    = (String)in.read(2);
      ValueManager2 v;
      // More than three items means the display pair was written, at positions 3 (Jfc) and 4
      // (Swt). For example, five items use the five-argument constructor and three items use the
      // three-argument one.
      if (in.getItemCount() > 3) {
        String jfc            = (String)in.read(3);
        String swt            = (String)in.read(4);
        v = new ValueManager2(uniqueId, valueClass, manager, jfc, swt);
      } else {
        v = new ValueManager2(uniqueId, valueClass, manager);
      }
      return v;
   }
   
   public Object persistIn(IPersistInNamed in,IAuxiliaryDataManager a)  {
      String uniqueId   = null;
      String valueClass = null;
      String manager    = null;
      String jfc        = null;
      String swt        = null;
      
      // Unknown names are ignored, a repeated name keeps its last value, and absent names stay
      // null. The five-argument constructor is used in every case.
      int count = in.getItemCount();
      for (int i=0; i<count; i++) {
        String name = in.getName(i);
        if (name.equals(UNIQUE_ID)) {
          uniqueId = (String)in.read(i);
        } else 
        if (name.equals(VALUE_CLASS)) {
          valueClass = (String)in.read(i);
        } else 
        if (name.equals(MANAGER_NAME)) {
          manager = (String)in.read(i);
        } else 
        if (name.equals(JFC_DISPLAY)) {
          jfc = (String)in.read(i);
        } else
        if (name.equals(SWT_DISPLAY)) {
          swt = (String)in.read(i);
        } 
      }
      ValueManager2 v;
      v = new ValueManager2(uniqueId, valueClass, manager, jfc, swt);
      return v;
   }
   
   public String getValueName()  {
      return VALUECLASSNAME;
   }
   
   public String getClassName()  {
      return CLASSNAME;
   }

   public Object    createValue(Object a1) {
      return null;
   }
   
   public int       compare(Object a1, Object a2,  ICompareValueClass com) {
      return 0;
   }

}
