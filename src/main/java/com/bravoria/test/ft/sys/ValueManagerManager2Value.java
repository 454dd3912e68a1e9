/*
 * Persists a ValueManagerManager2 as one ComponentModel item per domain and rebuilds it by
 * re-adding each model's managers under the model's name. Rebuilding goes through
 * ValueManagerManager2.add, so invalid managers are dropped on read. A model with no objects
 * leaves no domain behind.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

public class ValueManagerManager2Value implements IManageValueClass {
   private static final String   CLASSNAME         = "com.bravoria.test.ft.sys.ValueManagerManager2";
   private static final String   VALUECLASSNAME    = ".ValueManagerManager";
   private static final String   COMPONENT_MODEL   = "ComponentModel";
   
   public void persistOut(Object value, IPersistOut out, IAuxiliaryDataManager a)  {
      ValueManagerManager2 v = (ValueManagerManager2)value;
      // A null value writes no items, and reading that back yields an empty manager with no table.
      if (v == null) {
         return;
      }
      Enumeration e = v.getComponentModels();
      while (e.hasMoreElements()) {
        out.write(COMPONENT_MODEL, e.nextElement());
      }
   }
   
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager a)  {
      ValueManagerManager2 mgr = new ValueManagerManager2();
      int count = in.getItemCount();
      for (int i=0; i<count; i++) {
        // Every positional item is assumed to be a ComponentModel; its objects are cast to
        // ValueManager2.
        ComponentModel cm = (ComponentModel)in.read(i);
        Vector cmv        = cm.getObjects();
        // A null object list is treated as empty.
        int count2        = (cmv == null) ? 0 : cmv.size();
        for (int j=0; j<count2; j++) {
          mgr.add(cm.getName(), (ValueManager2)cmv.elementAt(j));
        }
      }
      return mgr;
   }
   
   public Object persistIn(IPersistInNamed in,IAuxiliaryDataManager a)  {
      ValueManagerManager2 mgr = new ValueManagerManager2();
      int count = in.getItemCount();
      for (int i=0; i<count; i++) {
        String name = in.getName(i);
        // Only ComponentModel items are accepted here. Any other name aborts the whole read with a
        // ValueManagerException carrying a formatted message, unlike ValueManager2Value, which
        // skips unknown names.
        if (!name.equals(COMPONENT_MODEL)) {
          String msg = Message.fmt("valuemanagermanager2value.element_error",
                                   COMPONENT_MODEL,
                                   name);
          throw new ValueManagerException(msg);
        }
        ComponentModel cm = (ComponentModel)in.read(i);
        Vector cmv        = cm.getObjects();
        int count2        = (cmv == null) ? 0 : cmv.size();
        for (int j=0; j<count2; j++) {
          mgr.add(cm.getName(), (ValueManager2)cmv.elementAt(j));
        }
      }
      return mgr;
   }
   
   public String getCanonicalName()  {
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
