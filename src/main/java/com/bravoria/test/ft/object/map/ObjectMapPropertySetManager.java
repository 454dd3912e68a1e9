/*
 * Builds and stores the option-backed set of object-mapping properties. Each lookup walks the
 * option definitions from OptionDefinitions and keeps only those whose category is
 * "Object_Mapping_Properties". It then fills an ObjectMapPropertySet from one of three sources:
 * the loaded defaults (falling back to OptionManager), the current OptionManager values, or each
 * definition's first legal value, which serves as the original. setCurrentObjectMapProperties
 * writes a set back through OptionManager.set. Instances hold no fields of their own, so all state
 * lives in the static option classes.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionDefaults;
import com.bravoria.test.ft.util.OptionDefinition;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionManager;

import java.util.Enumeration;
import java.util.Vector;

public class ObjectMapPropertySetManager
{

   /**
    * Shared by all instances; messages are only built and logged when FtDebug.DEBUG is set.
    */
   private static FtDebug debug = new FtDebug("ObjectMapPropertySet");

   public ObjectMapPropertySetManager()
   {
   }

   /**
    * This method provides a default for those ObjectMapProperties which have been overridden.
    * 
    * @return ObjectMapPropertySet
    */
   public ObjectMapPropertySet getDefaultObjectMapProperties()
   {
      if (FtDebug.DEBUG)
         debug.verbose("ObjectMapPropertyManager.getUserDefaultObjectMapProperties");

      ObjectMapPropertySet current = new ObjectMapPropertySet();
      Vector opdefs = OptionDefinitions.getOptionsAsVector();
      // Defaults are loaded lazily on first use, and the get call below relies on the defaults
      // being present.
      if (OptionDefaults.getDefaults() == null)
         OptionDefaults.load();
      int lmax = opdefs.size();
      for (int i = 0; i < lmax; i++)
      {
         OptionDefinition cur = (OptionDefinition)opdefs.elementAt(i);
         // The category must match exactly, including case; definitions in any other category are
         // skipped.
         if (cur.getCategory().equals("Object_Mapping_Properties"))
         {
            String name = cur.getName();
            Object defvalue = OptionDefaults.getDefaults().get(name);
            // When no default is stored for a name, the current option value is used instead, so
            // every matching definition adds exactly one property.
            if (defvalue == null)
               current.addProperty(name, OptionManager.getString(name));
            else
               current.addProperty(name, defvalue);
            // The logged value is the current option value, which can differ from the default that
            // was actually added.
            if (FtDebug.DEBUG)
               debug.verbose("adding name=" + name + " value=" + OptionManager.getString(name));
         }
      }
      // return PropertySet
      return current;
   }

   /**
    * This method is used to retrieve the current ObjectMapPropertySet values.
    * 
    * @return ObjectMapPropertySet
    */
   public ObjectMapPropertySet getCurrentObjectMapProperties()
   {
      if (FtDebug.DEBUG)
         debug.verbose("ObjectMapPropertyManager.getObjectMapProperties");

      ObjectMapPropertySet current = new ObjectMapPropertySet();
      Vector opdefs = OptionDefinitions.getOptionsAsVector();
      int lmax = opdefs.size();
      for (int i = 0; i < lmax; i++)
      {
         OptionDefinition cur = (OptionDefinition)opdefs.elementAt(i);
         if (cur.getCategory().equals("Object_Mapping_Properties"))
         {
            String name = cur.getName();
            // The value is read fresh from OptionManager on each call, so the returned set is a
            // snapshot taken at call time.
            current.addProperty(name, OptionManager.getString(name));
            if (FtDebug.DEBUG)
               debug.verbose("adding name=" + name + " value=" + OptionManager.getString(name));
         }
      }
      // return PropertySet
      return current;
   }

   /**
    * This method is used to save off the current ObjectMapPropertySet values.
    */
   public void setCurrentObjectMapProperties(IObjectMapPropertySet pson)
   {
      // A null set is ignored and no option is changed.
      if (pson == null)
         return;
      Enumeration e = pson.getPropertyEnumeration();
      while (e.hasMoreElements())
      {
         // The cast requires every enumerated element to be an ObjectMapProperty. Names are not
         // checked against the mapping category, so any property in the set is written to
         // OptionManager.
         ObjectMapProperty prop = (ObjectMapProperty)e.nextElement();
         OptionManager.set(prop.getName(), prop.getValue());
      }
   }

   /**
    * This method is used to retrieve the original ObjectMapPropertySet values.
    * 
    * @return ObjectMapPropertySet
    */
   public ObjectMapPropertySet getOriginalObjectMapProperties()
   {
      if (FtDebug.DEBUG)
         debug.verbose("ObjectMapPropertyManager.getOriginalObjectMapProperties");
      ObjectMapPropertySet current = new ObjectMapPropertySet();
      Vector opdefs = OptionDefinitions.getOptionsAsVector();
      int lmax = opdefs.size();
      for (int i = 0; i < lmax; i++)
      {
         OptionDefinition cur = (OptionDefinition)opdefs.elementAt(i);
         if (cur.getCategory().equals("Object_Mapping_Properties"))
         {
            String name = cur.getName();
            Vector values = cur.getLegalValuesAsVector();
            // The first legal value counts as the original. Vector.firstElement throws
            // NoSuchElementException if a definition lists no legal values.
            String value = (String)values.firstElement();
            current.addProperty(name, value);
            if (FtDebug.DEBUG)
               debug.verbose("adding name=" + name + " value=" + value);
         }
      }
      // return PropertySet
      return current;
   }

   /**
    * This method is used to retrieve a property's original value.
    * 
    * @return ObjectMapProperty
    */
   public ObjectMapProperty getObjectMapPropertyOriginalValue(String pname)
   {
      if (FtDebug.DEBUG)
         debug.verbose("ObjectMapPropertyManager.getObjectMapPropertyOriginalValue");
      ObjectMapProperty retProp = null;
      Vector opdefs = OptionDefinitions.getOptionsAsVector();
      int lmax = opdefs.size();
      // The retProp == null condition ends the scan at the first match. The method returns null
      // when pname names no mapping option, and a null pname throws at the equals call below.
      for (int i = 0; i < lmax && retProp == null; i++)
      {
         OptionDefinition cur = (OptionDefinition)opdefs.elementAt(i);
         if (cur.getCategory().equals("Object_Mapping_Properties"))
         {
            String name = cur.getName();
            if (pname.equals(name))
            {
               // create ObjectMapProperty
               Vector values = cur.getLegalValuesAsVector();
               String value = (String)values.firstElement();
               retProp = new ObjectMapProperty(name, value);
               if (FtDebug.DEBUG)
                  debug.verbose("Original Value name=" + name + " value=" + value);
            }
         }
      }
      // return ObjectMapProperty
      return retProp;
   }

   /**
    * This method updates an existing PropertySet. If a property exists use the one in the
    * ObjectMapPropertySet. If not use the ObjectMapProperty's original value.
    * 
    * @param pSetIn
    * @return ObjectMapPropertySet
    */
   public ObjectMapPropertySet updateExistingObjectMapPropertySet(ObjectMapPropertySet pSetIn)
   {
      if (FtDebug.DEBUG)
         debug.verbose("ObjectMapPropertyManager.updateObjectMapPropertySet");
      // A null or empty input gives the same result as filling every property from its original
      // value.
      if (pSetIn == null || pSetIn.isEmpty())
         return getOriginalObjectMapProperties();
      ObjectMapPropertySet pSetOut = new ObjectMapPropertySet();
      Vector opdefs = OptionDefinitions.getOptionsAsVector();
      int lmax = opdefs.size();
      for (int i = 0; i < lmax; i++)
      {
         OptionDefinition cur = (OptionDefinition)opdefs.elementAt(i);
         if (cur.getCategory().equals("Object_Mapping_Properties"))
         {
            String name = cur.getName();
            // look for property in PropertySet
            ObjectMapProperty prop = pSetIn.getProperty(name);
            // A property that is missing from the input or has no name is replaced by its
            // original. For example, if mapping options A and B exist and the input holds only A,
            // the output holds A from the input and B's original value. The output follows
            // definition order and drops any input property outside the mapping category.
            if (prop == null || prop.getName() == null)
            { // if not found fill option with its original value
               // This lookup rescans all definitions, so each missing property costs another full
               // pass.
               prop = getObjectMapPropertyOriginalValue(name);
            }
            pSetOut.addProperty(prop);
         }
      }
      // return PropertySet
      return pSetOut;
   }

   /**
    * This method determines whether a given name is an ObjectMapProperty name.
    * 
    * @param name
    * @return boolean
    */
   public boolean isObjectMapPropertyName(String name)
   {
      boolean isObjectMapPropertyName = false;
      Vector opdefs = OptionDefinitions.getOptionsAsVector();
      int lmax = opdefs.size();
      // There is no early exit: the whole list is scanned even after a match. A null name throws
      // at the first mapping-category definition.
      for (int i = 0; i < lmax; i++)
      {
         OptionDefinition cur = (OptionDefinition)opdefs.elementAt(i);
         if (cur.getCategory().equals("Object_Mapping_Properties"))
         {
            String objectMapPropertyName = cur.getName();
            if (name.equals(objectMapPropertyName))
               isObjectMapPropertyName = true;
         }
      }
      return isObjectMapPropertyName;
   }

}
