/*
 * Removes a chosen set of test objects, verification points and an optional private datapool from
 * one script's definition, then saves that definition and regenerates the script's helper. Callers
 * construct it with a datastore and script name, fill the asset lists through the setters, and
 * then call deleteAssets. getAssets and deleteAssets both read testObjects and verificationPoints,
 * so both setters must be called first.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Delete Asset action item service class.
 * The action item service executes the specified action.
 */


public class DeleteAssetActionService
{
   /**
    * Loaded once by the constructor; every removal edits this in-memory definition until
    * deleteAssets stores it.
    */
   private ScriptDefinition scriptDef;
   private String datastore;
   private IActionMonitor feedback;

   private List testObjects;
   private List verificationPoints;
   private String privateDpName = null;

   public DeleteAssetActionService(String datastore, String script)
   {
      this.scriptDef = ScriptDefinition.load(datastore, script);
      this.datastore = datastore;
   }

   /**
    * Reads the feedback field, which only deleteAssets assigns, so this must run from inside
    * deleteAssets.
    */
   private void deleteAsset(String assetName, boolean isTestObject)
   {
      feedback.subTask(Message.fmt("deleteassetactionservice.deleting", assetName));
      feedback.worked(10);

      if(isTestObject)
         scriptDef.removeTestObjectName(assetName);
      else
         scriptDef.removeVpName(assetName);
   }

   private void deletePrivateDatapool()
   {
      feedback.subTask(Message.fmt("deleteassetactionservice.deleting", privateDpName));
      feedback.worked(10);

      scriptDef.removePrivateDatapool();
   }

   public void setTestObjects(List testObjects)
   {
      this.testObjects = testObjects;
   }
   public void setVPs(List verificationPoints)
   {
      this.verificationPoints = verificationPoints;
   }
   public void setDatapool(String privateDpName)
   {
      this.privateDpName = privateDpName;
   }

   /**
    * Names come back in the order test objects, verification points, then the datapool; for
    * example [a], [b] and "dp" give [a, b, dp].
    */
   public Object[] getAssets()
   {
      List assetNames = new ArrayList();
      assetNames.addAll(testObjects);
      assetNames.addAll(verificationPoints);
      if (privateDpName != null)
         assetNames.add(privateDpName);

      return assetNames.toArray();
   }

   public ScriptDefinition deleteAssets(IActionMonitor feedback)
   {
      this.feedback = feedback;
      // Of the 2000 units, each asset reports 10 and the three steps that follow report 250 each.
      feedback.beginTask("",2000);

      for (Object element : testObjects)
      {
         String testObjectName = (String)element;
         deleteAsset(testObjectName, true);
      }
      for (Object element : verificationPoints)
      {
         String vpName = (String)element;
         deleteAsset(vpName, false);
      }
      if (privateDpName != null)
      {
         deletePrivateDatapool();
      }
      feedback.worked(250);

      // Stores once after all removals so a single write keeps every change; the helper is rebuilt
      // only after this.
      ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
      feedback.worked(250);

      //regenerate the script helper
      rational_ft_client ftClient = FtClientManager.getClient(datastore, false);
      ftClient.recreateHelper(scriptDef.getScriptName());

      feedback.worked(250);

      return scriptDef;
   }
}
