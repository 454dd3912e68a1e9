/*
 * Backs a script's property page by loading one script's definition from a datastore and then
 * reading or rewriting its helper superclass, map, datapool and datapool iterator class. The
 * constructor's load is the only source of scriptDef, and if it throws, scriptDef stays null and
 * isScript() reports false. Each setter changes the loaded definition and stores it back to its
 * definition file at once, so every call takes effect on its own.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptPreferences;
import com.bravoria.test.ft.util.Message;

public class ScriptPropertyPageService
{
   /**
    * Null when the load in the constructor failed; most methods use it without a null check, so
    * callers check isScript() first.
    */
   private ScriptDefinition scriptDef;
   private String m_sMyDatastore;

   public ScriptPropertyPageService(String dataStore, String script)
   {
      // Kept because both the default-superclass preference and the client that rebuilds the
      // helper are looked up per datastore.
      m_sMyDatastore = dataStore;
      try
      {
         scriptDef = ScriptDefinition.load(m_sMyDatastore, script);
      }
      catch(Exception e)
      {
      }
   }

   public boolean isScript()
   {
      return (scriptDef != null);
   }

   /**
    * The names of the keywords the script is associated with.
    */
   public String[] getKeywordNamesList()
   {
      return scriptDef.getKeywordNamesList();
   }

   public String getHelperSuperClass()
   {
      // An unset or empty superclass falls back to "RationalTestScript", so the page never shows a
      // blank value.
      String shc = scriptDef.getHelperSuperClass();
      if ((shc == null) || (shc.equals("")))
      {
         shc = "RationalTestScript";
      }

      return shc;
   }

   public String getDefaultHelperSuperClass()
   {
      String shc = null;

      if (isScript())
      {
         // The datastore-wide preference, with the same "RationalTestScript" fallback; when no
         // script was loaded the method returns null instead.
         shc = ScriptPreferences.getScriptPreferences().getHelperSuperclass(m_sMyDatastore);
         if ((shc == null) || (shc.equals("")))
         {
            shc = "RationalTestScript";
         }
      }

      return shc;
   }

   public String getMapName()
   {
      String sTempMapName = scriptDef.getMapName();

      if (sTempMapName == null)
      {
         sTempMapName = "";
      }

      // A private map replaces any stored name with the localized private-map label.
      if (scriptDef.isPrivateMap())
      {
         sTempMapName = Message.fmt("scriptpropertypageservice.privatemap");
      }

      return sTempMapName;
   }

   public void setScriptProperties(String super_class)
   {
      if (isScript())
      {
         if (super_class != null)
         {
            super_class = super_class.trim();
         }

         // The fallback name and blank input are both stored as null; for example "
         // RationalTestScript " trims, is stored as null, and getHelperSuperClass later shows it
         // as "RationalTestScript" again.
         if (super_class == null ||
            super_class.equals("RationalTestScript") ||
            super_class.equals(""))
         {
            super_class = null;
         }

         scriptDef.setHelperSuperClass(super_class);

         // The definition is written before the helper is rebuilt, and a failed rebuild is
         // ignored, so the stored superclass stays changed either way.
         ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());

         try
         {
            FtClientManager.getClient(m_sMyDatastore, false).recreateHelper(scriptDef.getScriptName());
         }
         catch(Exception e)
         {
         }
      }
   }

   public String getDatapoolName()
   {
      String dpName = scriptDef.getDatapoolName();
      // An empty name and the private flag both show the private-datapool label.
      if ((dpName == null) || (dpName.equals("")) || (scriptDef.isPrivateDatapool()))
      {
         dpName = Message.fmt("scriptpropertypageservice.privatedatapool");
      }

      return dpName;
   }

   public void setDatapoolName(String dpName)
   {
      if (dpName != null)
      {
         dpName = dpName.trim();
      }

      // Trimmed but not blank-checked, so an all-space name is stored as an empty string, which
      // getDatapoolName then shows as the private label.
      scriptDef.setDatapoolName(dpName);
      ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
   }

   public String getIteratorClass()
   {
      return scriptDef.getDatapoolIteratorClassName();
   }

   public void setIteratorClass(String iteratorClass)
   {
      if (iteratorClass != null)
      {
         iteratorClass = iteratorClass.trim();
      }

      scriptDef.setDatapoolIteratorClassName(iteratorClass);
      ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
   }
}
