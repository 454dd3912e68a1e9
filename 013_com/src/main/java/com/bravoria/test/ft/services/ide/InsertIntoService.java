/*
 * Drives the client through inserting a new test object or verification point into an existing
 * script, and returns the name the client created. Both insert methods follow the same order. They
 * get the client for the datastore and close any displays of the script's assets. Next they start
 * a 1000-unit task, switch the IDE modes to record, optionally set the script encoding and ask the
 * client to create the asset. Finally they switch the modes to after-record and regenerate the
 * helper for the generated method name. The two static methods return fixed suffixes for a test
 * object and a verification point.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class InsertIntoService
{
	private IActionMonitor	 monitor;
	private IIDEModes		 ideModes;
    
	@SuppressWarnings("unused")
    private InsertIntoService()
	{
	}
	
	public InsertIntoService(IActionMonitor monitor, IIDEModes ideModes)
	{
		this.monitor = monitor;
		this.ideModes = ideModes;
	}
	
    public static String getTestObjectSuffix()
    {
        return "().";
    }
    
    public static String getVpSuffix()
    {
        return "VP().performTest();";
    }
	
	public String insertTestObject(
	        ScriptDefinition definition, 
	        String datastore, 
	        String generatedMethodName,
	        String encoding)
	{
		rational_ft_client client = FtClientManager.getClient(datastore, false);
		
	    // Displays are closed only when a script definition is given; a null definition goes
	    // straight to starting the task.
	    if (definition != null)
	        client.closeDisplays(definition.getScriptAssets(false, true), true);
		monitor.beginTask("", 1000);

		this.ideModes.setToRecord();
		monitor.subTask(Message.fmt("inserttestobjectaction.insert_testobject"));
		monitor.worked(250);
				
		// A null or empty encoding leaves the client's current script encoding as it is.
		if (encoding != null && !encoding.equals(""))
		{
			client.setCurrentScriptEncoding(encoding);
		}
		
		String new_name = client.createTestObject(generatedMethodName);
		
		this.ideModes.setToAfterRecord();
		// Each insert reports 250 units before creation and 250 after, so the monitor sees 500 of
		// the 1000 units.
		monitor.worked(250);
		client.recreateHelper(generatedMethodName);
		
		return new_name;
	}			

	 
	/**
	 * Follows the same steps as insertTestObject, except for its sub-task message and the call to
	 * createVP in place of createTestObject.
	 */
	public String insertVP(
	        ScriptDefinition definition, 
	        String datastore, 
			String generatedMethodName,
			String encoding)
	{
		rational_ft_client client = FtClientManager.getClient(datastore, false);
		
	    if (definition != null)
	        client.closeDisplays(definition.getScriptAssets(false, true), true);
        monitor.beginTask("", 1000);

		this.ideModes.setToRecord();
		monitor.subTask(Message.fmt("insertvpaction.insert_vp"));
		monitor.worked(250);
				
		if (encoding != null && !encoding.equals(""))
        {
            client.setCurrentScriptEncoding(encoding);
        }
        
        String new_name = client.createVP(generatedMethodName);
		
		this.ideModes.setToAfterRecord();
		monitor.worked(250);
        client.recreateHelper(generatedMethodName);
		
		return new_name;
		
	}
		
}
