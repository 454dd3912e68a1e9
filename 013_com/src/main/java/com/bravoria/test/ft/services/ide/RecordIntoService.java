/*
 * Records more actions into an existing script. run loads the script definition, checks that its
 * object map file exists and closes displays of the script's assets. It then switches to record
 * mode, checks the map out of CM if needed, sets the encoding and asks the client to record with
 * the given loop count. It returns null only when no definition exists; a missing map shows an
 * error and returns the definition without recording.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.CMService;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class RecordIntoService {

    private IMessageDialog  messageDialog;
    private IActionMonitor  monitor;
    private IIDEModes       ideModes;

    @SuppressWarnings("unused")
	private RecordIntoService() {}

    public RecordIntoService(IIDEModes ideModes, IMessageDialog messageDialog, IActionMonitor monitor) {
        this.messageDialog = messageDialog;
        this.monitor   = monitor;
        this.ideModes  = ideModes;
    }

    public ScriptDefinition run(
            String      rftDsPath,
            String            scriptName,
            int               numOfLoops,
            String            encoding)
            {
        ScriptDefinition scriptDefinition = ScriptDefinition.load(rftDsPath, scriptName);

        if (scriptDefinition == null) {
            return null;
        }

        // The map path is the datastore path joined with the definition's map name; an absent map
        // stops the method before the client is fetched or any mode changes.
        String fullMapPath = rftDsPath + File.separatorChar + scriptDefinition.getMapName();

        File f = new File(fullMapPath);
        if (f == null || !f.exists()) {
            messageDialog.showError(Message.fmt("recordintoservice.no_map"));
            return scriptDefinition;
        }

        rational_ft_client client = FtClientManager.getClient(rftDsPath, false);

		ScriptDefinition orig = scriptDefinition;

        client.closeDisplays(orig.getScriptAssets(false, true), true);

        monitor.beginTask("", 1000);
        this.ideModes.setToRecord();
        this.monitor.subTask(Message.fmt("recordintoservice.insertingrecording"));
        this.monitor.worked(250);

        CMService.getInstance().getFactory().getCMFileTransaction(fullMapPath).checkoutIfNecessary("", true, false);

        if (encoding != null && !encoding.equals("")) {
            client.setCurrentScriptEncoding(encoding);
        }
        // The finally block applies after-record mode and the second 250 units even when recording
        // throws, so the IDE modes never stay in record after this call.
        try {
        	client.recordScript(scriptName, numOfLoops);
        } finally {
            this.ideModes.setToAfterRecord();
            this.monitor.worked(250);
        }
        
        return scriptDefinition;
    }
}
