/*
 * Contract for a repository script type: a named, UID-identified entry that records a console
 * adaptor and an execution adaptor, each as a library string plus a kind code.
 */
package com.bravoria.test.tm;

/** 
 * A script type object
*/
public interface IScriptType
{
	/**
	 * The console and execution kinds share the codes 1 and 2, so a code alone does not say which
	 * adaptor it belongs to.
	 */
	int CUSTOM_CONSOLE_ADAPTER      = 1;
	
	int COMMANDLINE_CONSOLE_ADAPTER = 2;

	int CUSTOM_EXECUTION_ADAPTER      = 1;
	
	int COMMANDLINE_EXECUTION_ADAPTER = 2;
	
    /** Get the name of the ScriptType.
    */
	String getName();

	String getUID();

	void rename(String newName);

    String getConsoleAdaptor();
    
	int getConsoleAdaptorType();
    
    void setConsoleAdaptor(String consoleLib);
    
	void setConsoleAdaptorType(int execAdaptorType);

	String getExecutionAdaptor();
	
    int getExecutionAdaptorType();
	
    void setExecutionAdaptor(String execLib);
	
    void setExecutionAdaptorType(int execAdaptorType);
}
