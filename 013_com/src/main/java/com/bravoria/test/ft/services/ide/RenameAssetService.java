/*
 * Renames a test object or verification point within one script, and checks candidate names. The
 * constructor loads the script definition once, and both rename and validateAssetName use it. The
 * isTestObject flag chooses which kind of asset both methods work on. rename updates the
 * definition, stores it to its file and regenerates the script helper through the datastore's
 * client.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class RenameAssetService {
	private ScriptDefinition scriptDef;
	private String datastore;
	private boolean isTestObject;
	public RenameAssetService(String datastore,String scriptName,boolean isTestObject){
		scriptDef = ScriptDefinition.load(datastore,scriptName);
		this.datastore = datastore;
		this.isTestObject = isTestObject;		
	}
	public void rename(IActionMonitor monitor,String oldName,String newName){
		monitor.beginTask("",2000);
	    monitor.subTask(Message.fmt("wsw.renameassetpage.renamining"
				,oldName,newName));			
		if (isTestObject) {
			scriptDef.renameTestObject(oldName,newName);
		} else {
			try {
				scriptDef.renameVp(oldName,newName);
			} catch (ClearCaseException cce) {
				// A ClearCaseException from a VP rename is rethrown as a RationalTestException
				// with the same message.
				throw new RationalTestException(cce.getMessage());
			}
		}
		// Three steps of 200 are reported against a 2000-unit task.
		monitor.worked(200);
		ScriptDefinition.store(scriptDef,scriptDef.getScriptDefinitionFile());
		monitor.worked(200);
		FtClientManager.getClient(datastore, false).recreateHelper(scriptDef.getScriptName());
		monitor.worked(200);
	}
	/**
	 * Returns null when the name is acceptable and a message otherwise. The check for an existing
	 * name comes first, and the Java identifier rules come after it.
	 */
	public String validateAssetName(String oriName,String currentName){

		if(hasName(currentName,isTestObject)){
			if(currentName.equals(oriName)){
				return Message.fmt("renameassetservice.same");
			}else{
				return Message.fmt("renameassetservice.alreadyused");				
			}
		}
		
		int length     = currentName.length();
		char currentChar;
		// For example, "1abc" fails on '1' as the first character and "ab-c" fails on '-'. An
		// empty name that is not already used passes and returns null.
		if(length > 0){
			currentChar = currentName.charAt(0);
			if (!Character.isJavaIdentifierStart(currentChar)) {
				return Message.fmt("renameassetservice.invalidfirstchar","'"+currentChar+"'");
			}
			for(int i=1; i< length; i++)  {
				currentChar = currentName.charAt(i);
				if (!Character.isJavaIdentifierPart(currentChar)) {
					return Message.fmt("renameassetservice.invalidchar","'"+currentChar+"'");
				}					
			}
		}
		return null;
	}
	private boolean hasName(String name,boolean isTestObject){
		if(isTestObject){
			return scriptDef.hasTestObjectName(name);
		}else{
			return scriptDef.hasVpName(name);				
		}
	}
}
