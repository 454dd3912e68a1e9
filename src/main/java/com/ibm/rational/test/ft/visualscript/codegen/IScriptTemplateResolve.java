package com.ibm.rational.test.ft.visualscript.codegen;

/**
 * Gives the first content of a new script, from the script template of its datastore.
 */
public interface IScriptTemplateResolve {

	/**
	 * @param scriptName the script
	 * @param file the script's file
	 * @return the script source, or "" when no template applies
	 */
	public String initializeScriptFromTemplate(String scriptName, String file);
}
