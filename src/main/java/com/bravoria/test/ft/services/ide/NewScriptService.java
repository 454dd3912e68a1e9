package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.DatastoreCMCmdLine;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.ScriptCMCmdLine;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * Does all the UI-independent work for RTC actions that create new scripts, and records
 * if necessary.  This class also takes care of updating the ScriptDefinition for the script,
 * and making sure it is added to ClearCase, if necessary.
 */
public class NewScriptService
{
  private IMessageDialog messageDialog;
  private IActionMonitor feedback;
  private IIDEModes ideModes;
  private IRational_ide ide;

  // a private, unreachable constructor to avoid use without arguments
  @SuppressWarnings("unused")
private NewScriptService() {}

  /**
   * Returns a new service context, that gives accessors to create new scripts.  The IMessageDialog
   * is used for alerts.  The IActionMonitor gives feedback to the user about the operation, in the form
   * of a progress bar.  The IIDEModes reference is used to put the IDE into the right state before the
   * operation and after (basically for recording).
   *
   * @param messageDialog
   * @param feedback
   * @param ideModes
   * @param ide
   */
  public NewScriptService(IMessageDialog messageDialog, IActionMonitor feedback, IIDEModes ideModes, IRational_ide ide)
  {
      this.messageDialog = messageDialog;
      this.feedback = feedback;
      this.ideModes = ideModes;
      this.ide = ide;
  }

  /**
   * Create a new script and return its ScriptDefinition.
   *
   * @param datastore
   * @param scriptName
   * @param map
   * @param datapool
   * @param iteratorClass the datapool iterator class name to store in the script definition
   * @param language
   * @param empty if true, create an empty script; if false, record the script.
   * @param addToClearCase if true, add the new script tp ClearCase
   * @param bCCReserved the reserved/not-reserved status of the new script's CC element
   * @param helperSuperClassName the superclass name; null will call the default constructor
   * @param fCloseDisplays close the displays of an existing script's assets first, if true
   * @param scriptEncoding the encoding of the script
   * @param isNotModel false if the ft_model object map is to be used, true otherwise. 
   */
  public ScriptDefinition create(
          String datastore,
          String scriptName,
          String map,
          String datapool,
          String iteratorClass,
          String language,
          boolean empty,
          boolean addToClearCase,
          boolean bCCReserved,
          String helperSuperClassName,
          boolean fCloseDisplays,
          String scriptEncoding,
          boolean  isNotModel )
  {
      // 1000 units in four steps of 250: start, displays closed, definition reloaded, ClearCase
      // done.
      feedback.beginTask("",1000);
      feedback.subTask(Message.fmt("newscriptservice.creating"));
      feedback.worked(250);
      
      rational_ft_client client = FtClientManager.getClient(datastore, false);
      ScriptDefinition scriptDef = null;

      // Loaded here only to close displays. scriptDef is loaded again after the script is created.
      if ( fCloseDisplays )
      {
          scriptDef = ScriptDefinition.load( datastore, scriptName );
          if ( scriptDef != null )
          {
              String assets[] = scriptDef.getScriptAssets( false, true );
              client.closeDisplays( assets, true );
          }
      }

      feedback.worked(250);
      
      // A null or empty encoding keeps the client's current encoding.
      if(scriptEncoding  != null && !scriptEncoding.equals(""))
    	  client.setCurrentScriptEncoding(scriptEncoding);
      
      if (empty)
         client.createEmptyScript( scriptName, map, datapool, helperSuperClassName, language, isNotModel);
      else
      {
         // Marks the IDE busy for recording. The finally blocks below always reset the mode and
         // mark the operation completed.
         ide.setOperationStarted();
         try{
        	client.recordNewScript(scriptName, map, datapool, helperSuperClassName, language, isNotModel);
         } finally {
            ideModes.setToAfterRecord();
            //refresh the script file in the workspace
            try{
               // Refreshes the recorded file so the workspace sees changes made outside it.
               IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(
                        new Path(ScriptDefinition.getScriptFile(datastore, scriptName, language)));
               // Depth 0 refreshes only this file, with no progress monitor.
               file.refreshLocal(0, null);
            }catch(CoreException e){
            	//a failed refresh is ignored
            }finally {
	           // In the inner finally, so the operation is marked completed even if the refresh
	           // throws.
	           ide.setOperationCompleted();
            }
         }
      }

      // Reloaded after creation so it reflects the new script. If it cannot be read, an error is
      // shown and null is returned.
      scriptDef = ScriptDefinition.load( datastore, scriptName);
      if ( scriptDef == null )
      {
         messageDialog.showError(Message.fmt("newscriptservice.unabletoreadscriptdef"));
         return null;
      }
      feedback.worked(250);

      // save the iterator class name
      scriptDef.setDatapoolIteratorClassName(iteratorClass);
      // The iterator class is stored even if the add to ClearCase below fails.
      ScriptDefinition.store( scriptDef, scriptDef.getScriptDefinitionFile() );

      // add to ClearCase?
      if ( addToClearCase == true )
      {
          // Set some feedback amounts
          feedback.setItemCount(4, 3);

          // Always built, but run only when the datastore is not yet under CM.
          DatastoreCMCmdLine datastoreCMCmdLine = new DatastoreCMCmdLine(datastore, "addtocc");
          CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction(datastore);

          // if the datastore is not under CM, the datastore must be added first, and then the
          // script.
          if (datastoreCM.isUnderCM() == false)
          {
            datastoreCMCmdLine.setFeedback(feedback);
            feedback.setItemCount(12,3);
            // The datastore must be under CM before the script can be added to it.
            datastoreCMCmdLine.run();
          }

          ScriptCMCmdLine scriptCMCmdLine = new ScriptCMCmdLine( scriptDef, "addtocc" );
          scriptCMCmdLine.setFeedback(feedback);
          // Only the script element gets the reserved setting.
          scriptCMCmdLine.setReserved(bCCReserved);
          scriptCMCmdLine.run();
      }

      feedback.worked(250);  // item 4

      return scriptDef;
  }
  /**
   * Create a new keyword script and return its ScriptDefinition.
   *
   * @param keyword
   * @param datastore
   * @param rmtDatastore
   * @param kwFileName
   * @param scriptName
   * @param map
   * @param datapool
   * @param iteratorClass
   * @param language
   * @param empty if true, create an empty script; if false, record the script.
   * @param addToClearCase if true, add the new script tp ClearCase
   * @param bCCReserved the reserved/not-reserved status of the new script's CC element
   * @param helperSuperClassName the superclass name; null will call the default constructor
   * @param fCloseDisplays close the displays of an existing script's assets first, if true
   * @param scriptEncoding the encoding of the script
   * @param keywordSteps the keyword steps used for this script
   * @param isNotModel false if the ft_model object map is to be used, true otherwise. 
   */
  public ScriptDefinition createKeywordScript(
          String keyword,
          String datastore,
          String rmtDatastore,
          String  kwFileName,
          String scriptName,
          String map,
          String datapool,
          String iteratorClass,
          String language,
          boolean empty,
          boolean addToClearCase,
          boolean bCCReserved,
          String helperSuperClassName,
          boolean fCloseDisplays, 
          String scriptEncoding,
          String[] keywordSteps, 
          boolean  isNotModel )
  {
      // Same four-step, 1000-unit progress as create.
      feedback.beginTask("",1000);
      feedback.subTask(Message.fmt("newscriptservice.creating"));
      feedback.worked(250);
      rational_ft_client client = FtClientManager.getClient(datastore, false);
      ScriptDefinition scriptDef = null;
      if ( fCloseDisplays )
      {
          scriptDef = ScriptDefinition.load( datastore, scriptName );
          if ( scriptDef != null )
          {
              String assets[] = scriptDef.getScriptAssets( false, true );
              client.closeDisplays( assets, true );
          }
      }
      feedback.worked(250);
      
      if(scriptEncoding  != null && !scriptEncoding.equals(""))
          client.setCurrentScriptEncoding(scriptEncoding);
      
      // Both the empty and recorded paths pass the keyword, the RMT datastore, the file name and
      // the steps through to the client.
      if (empty)
          client.recordNewKeywordEmptyScript( keyword, datastore, rmtDatastore, kwFileName, scriptName, map, datapool, helperSuperClassName, language, keywordSteps, isNotModel);
      else{
         // Unlike create, this path does no workspace refresh after recording.
         ide.setOperationStarted();
         try {
            client.recordNewKeywordScript( keyword, datastore, rmtDatastore, kwFileName, scriptName, map, datapool, helperSuperClassName, language, keywordSteps, isNotModel);
         } finally {
            ideModes.setToAfterRecord();
            // Runs even if recording throws, so the IDE is never left marked busy.
            ide.setOperationCompleted();
         }
      }
      // Reloaded after creation. If it cannot be read, an error is shown and null is returned.
      scriptDef = ScriptDefinition.load( datastore, scriptName);
      if ( scriptDef == null ){
         messageDialog.showError(Message.fmt("newscriptservice.unabletoreadscriptdef"));
         return null;
      }
      feedback.worked(250);

      // save the iterator class name
      scriptDef.setDatapoolIteratorClassName(iteratorClass);
      ScriptDefinition.store( scriptDef, scriptDef.getScriptDefinitionFile() );

      // add to ClearCase?
      if ( addToClearCase == true )
      {
          // Set some feedback amounts
          feedback.setItemCount(4, 3);

          DatastoreCMCmdLine datastoreCMCmdLine = new DatastoreCMCmdLine(datastore, "addtocc");
          CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction(datastore);

          // if the datastore is not under CM, the datastore must be added first, and then the
          // script.
          if (datastoreCM.isUnderCM() == false)
          {
            datastoreCMCmdLine.setFeedback(feedback);
            feedback.setItemCount(12,3);
            // Adds the datastore first when it is not under CM, so the script add below has a
            // parent.
            datastoreCMCmdLine.run();
          }

          ScriptCMCmdLine scriptCMCmdLine = new ScriptCMCmdLine( scriptDef, "addtocc" );
          scriptCMCmdLine.setFeedback(feedback);
          scriptCMCmdLine.setReserved(bCCReserved);
          scriptCMCmdLine.run();
      }

      feedback.worked(250);  // item 4

      return scriptDef;
  }
}
