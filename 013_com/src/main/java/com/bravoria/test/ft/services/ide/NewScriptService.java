/*
 * Creates a new script in a datastore, either as an empty script or by recording one. It then
 * completes the script definition and can add the datastore and the script to configuration
 * management. create works in order: it closes displays of any existing script with the same name,
 * sets the encoding and creates or records the script. After that it reloads the definition,
 * stores the datapool iterator class name in it and runs the add-to-CM commands. It returns the
 * reloaded definition, or shows an error and returns null if the definition cannot be read. On
 * success, progress is reported in four steps of 250 out of 1000.
 */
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

public class NewScriptService {

    private IMessageDialog  messageDialog;
    private IActionMonitor  feedback;
     private IIDEModes       ideModes;
    private IRational_ide   ide;

    private NewScriptService() {}

    public NewScriptService(IMessageDialog messageDialog,
                          
                            IActionMonitor feedback,
                            IIDEModes        ideModes,
    
                            IRational_ide ide) {
        this.messageDialog = messageDialog;
        
        this.feedback = feedback;
        this.ideModes = ideModes;
        
        this.ide             = ide;
    }

    public ScriptDefinition create(
            String           rftDsPath,
            String           scriptName,
            String           mapName,
            String           startupScriptName,
            String           nilIteratorClassName,
            String           requestedLanguage,
            boolean          createEmptyScript,
            boolean          addToCm,
            boolean          reserved,
            String           options,
            boolean          closeDisplays,
            String           encoding)

    {

        ScriptDefinition scriptDefinition = null;




        feedback.beginTask("", 1000);
        feedback.subTask(Message.fmt("newscriptservice.creating"));
        feedback.worked(250);

        rational_ft_client client = FtClientManager.getClient(rftDsPath, false);

		// Displays are closed only when the caller asks for it and a definition already exists
		// under this script name.
		if(closeDisplays) {
            ScriptDefinition orig = ScriptDefinition.load(rftDsPath,scriptName);
            if ( orig != null)
                client.closeDisplays(orig.getScriptAssets(false, true), true);
		}

        feedback.worked(250);

        if (encoding != null && !encoding.equals("")) {
            client.setCurrentScriptEncoding(encoding);
        }

        if (createEmptyScript) {
            client.createEmptyScript(scriptName, mapName, startupScriptName, options, requestedLanguage);
        } else {
            // Recording is wrapped in operation started and completed on the IDE. The finally
            // block restores after-record mode and completes the operation even if recording
            // throws; the empty-script path touches neither.
            ide.setOperationStarted();
            try {
                client.recordNewScript(scriptName, mapName, startupScriptName, options, requestedLanguage);
            } finally {
                ideModes.setToAfterRecord();
                ide.setOperationCompleted();
            }
        }


        // The definition is read back after the client has written the script. A null here stops
        // the method before the iterator update and the CM steps.
        scriptDefinition = ScriptDefinition.load(rftDsPath,scriptName);
        if (scriptDefinition == null) {
            messageDialog.showError(Message.fmt("newscriptservice.unabletoreadscriptdef"));
            return null;
        }

        feedback.worked(250);

        scriptDefinition.setDatapoolIteratorClassName(nilIteratorClassName);

        // The iterator class name is written to the definition's own file before any CM add runs.
        ScriptDefinition.store(scriptDefinition, scriptDefinition.getScriptDefinitionFile());

        if (addToCm) {
            this.feedback.setItemCount(4,3);
			DatastoreCMCmdLine addToCCCmd = new DatastoreCMCmdLine (rftDsPath, "addtocc");
			
			// The datastore itself is added to CM only when it is not already under CM; the script
			// is always added, reserved or not as requested.
			if(!new CMDatastoreTransaction(rftDsPath).isUnderCM()) {
                addToCCCmd.setFeedback(this.feedback);
                this.feedback.setItemCount(12,3);
			    addToCCCmd.run();
			}
            ScriptCMCmdLine addToCC = new ScriptCMCmdLine(scriptDefinition, "addtocc");
            addToCC.setFeedback(this.feedback);
            addToCC.setReserved(reserved) ;
            addToCC.run();
        }

        feedback.worked(250);
        return scriptDefinition;
    }
}
