package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * Record into a script.
 */
public class RecordIntoService
{
   private IMessageDialog messageDialog;
   private IActionMonitor monitor;
   private IIDEModes ideModes;

   // a private, unreachable constructor to avoid use without an argument
   @SuppressWarnings("unused")
private RecordIntoService() {}

   /**
    * Returns a new service context, that gives access to record-related operations. The service uses the
    * given message dialog to display messages to the user, such as failure messages.  It sets the state
    * of the IDE, using the IIDEModes reference, before and after a recording, to put it into the appropriate
    * mode.
    * 
    * @param ideModes an object that allows control of the IDE to allow inserters to start
    * @param messageDailog the dialog to use to display progress and error messages
    * @param monitor the monitor to receive status from the service
    */

   public RecordIntoService(IIDEModes ideModes, IMessageDialog messageDailog, IActionMonitor monitor)
   {
      // messageDialog reports a missing map, and monitor and ideModes are used only when recording
      // actually runs.
      messageDialog = messageDailog;
      this.monitor = monitor;
      this.ideModes = ideModes;
   }

   /*
    * TODO: Consider creating a ScriptData class that just returns a loaded instance 
    *       of a script def.  More code reuse.  But be careful that the scriptDef
    *       is being convenient and responsible about underlying object use.
    */
   /**
    * The plug-in's form, naming the dataset of the recording; the recorder takes it from the
    * script's definition.
    */
   public ScriptDefinition run(String datastore, String scriptName, int startLine, String scriptEncoding, boolean isNotModel, String datasetName)
   {
      return run(datastore, scriptName, startLine, scriptEncoding, isNotModel);
   }

   public ScriptDefinition run(String datastore, String scriptName, int startLine, String scriptEncoding, boolean  isNotModel)
   {
      // find out if there is a map
      ScriptDefinition scriptDef = ScriptDefinition.load(datastore, scriptName);
      // Null means the script definition could not be read. No error is shown and nothing is
      // recorded.
      if (scriptDef == null)
      {
        return null;
      }
      // String.valueOf makes a null datastore read as "null". For example, "C:\proj" with map "m1"
      // gives "C:\proj\m1".
      String mapPath = new StringBuffer(String.valueOf(datastore)).append(File.separatorChar).append(scriptDef.getMapName()).toString();
      boolean keywordAssociated = scriptDef.isScriptAssocKeyword();
      String keyword = null;
      if ( keywordAssociated )
      {
          String keywords[] = scriptDef.getKeywordNamesList();
          // Only the first keyword in the list is used.
          if ( keywords.length > 0 )
              keyword = keywords[0];
          if ( ( keyword == null ) || ( keyword.equals("") ) )
              keywordAssociated = false;
      }
      String keywordFileName = null;
      if ( keywordAssociated )
      {
          // Construct keyword file path. It will be under the Libraries folder of the RMT project.
          String rmtdatastore = DatastoreDefinition.get(datastore).getAbsolutePathforMTProject();
          // For example, RMT path "D:\rmt" and keyword "k1" give "D:\rmt\Libraries\k1".
          keywordFileName = new StringBuffer(String.valueOf(rmtdatastore)).append(File.separator).append("Libraries").append(File.separator).append(keyword).toString();
          File keywordFile = new File(keywordFileName);
          // When the keyword file does not exist, recording runs with no keyword file.
          if ( (keywordFile == null) || (!keywordFile.exists()) )
              keywordFileName = null;
      }
      File mapFile = new File(mapPath);
      // Recording needs the script's map file on disk. Without it, only an error is shown.
      if ( mapFile != null && mapFile.exists() )
      {
          rational_ft_client client = FtClientManager.getClient(datastore, false);
          String assets[] = scriptDef.getScriptAssets( false, true );
          client.closeDisplays( assets, true );
         monitor.beginTask("",1000);

         ideModes.setToRecord();
         monitor.subTask(Message.fmt("recordintoservice.insertingrecording"));
         monitor.worked(250);

         // TODO: We may need to do more thorough CM checking
         CMFileTransaction fileCM = new CMFileTransaction(mapPath);
         // The map is checked out, if needed, before recording into the script that uses it.
         fileCM.checkoutIfNecessary("", true, false);

         if(scriptEncoding  != null && !scriptEncoding.equals(""))
             client.setCurrentScriptEncoding(scriptEncoding);
         try
         {
            // Exceptions from recording are swallowed here, so the caller still gets the
            // definition back.
            client.recordScript(scriptName, keywordFileName, startLine, isNotModel);
         }
         catch (Exception e)
         {
            //TODO: more reliable feedback to the monitor?
         } finally{
            // In finally, so the IDE always leaves record mode once recording ends.
            ideModes.setToAfterRecord();
            monitor.worked(250);
         }
      }
      else
      {
          messageDialog.showError(Message.fmt("recordintoservice.no_map"));
      }
      // The loaded definition is returned even when no recording took place.
      return scriptDef;
   }
}
