/*
 * Opens a script's object map in the editor after recording. It does this only when the
 * rt.bring_up_map_with_new_test_object option is on and the map file has grown. The caller passes
 * the map's length from before recording, and run compares it with the current length.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;

public class OpenMapAfterRecordingService
{
    private static FtDebug 	debug = new FtDebug("service");

	private IMessageDialog 	messageDialog;
	
	private IActionMonitor	feedback;
	private IIDEModes       ideModes;
    
    @SuppressWarnings("unused")
	private OpenMapAfterRecordingService()
	{
	}

	public OpenMapAfterRecordingService(IMessageDialog	messageDialog)
	{
		this.messageDialog = messageDialog;
    }
    
    
	public void run(
	        String 			rftDsPath, 
            String     scriptName,
            ScriptDefinition scriptDefinition,
            long originalMapLength)
	{
        rational_ft_client client;
        client = FtClientManager.getClient(rftDsPath, false);
       
        boolean getMapAfterInsert = false;
        try {
        	// If the option cannot be read, getMapAfterInsert stays false and nothing is opened.
        	getMapAfterInsert = OptionManager.getBoolean("rt.bring_up_map_with_new_test_object");
        } catch (Exception e) {
        	//use default
        }
        
        if(!getMapAfterInsert){
        	return;
        }
        
        if (scriptDefinition != null) {
            File f = new File(rftDsPath, scriptDefinition.getMapName());
            long fsize = 0;
            if(f != null){
            	fsize = f.length();
            }
            // File.length gives 0 for a missing file, so a missing map gives a negative
            // difference. For example, with originalMapLength 4000, a current size of 4150 gives
            // 150 and opens the map, while 4080 gives 80 and does not.
            long diff = fsize - originalMapLength;
            // only open the map if something was written to it
            if(diff > 100){
            	client.editFile(scriptDefinition.getMapName(), null, scriptName);
            }
        }
	}
}
