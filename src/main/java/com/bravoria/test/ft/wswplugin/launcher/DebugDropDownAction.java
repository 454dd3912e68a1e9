package com.bravoria.test.ft.wswplugin.launcher;

import org.eclipse.core.resources.IFile;

public class DebugDropDownAction extends AbstractDropDownAction
{	
	
	/**
	 * Creates a debug action for the given script.
	 */
	public DebugDropDownAction( IFile file)
	{					
		super(file);
	}
	
	/**
	* Debugs the script of this action.
	*/
	public void run()
	{
		// This launches the script held by this entry, which may have been updated by a rename,
		// rather than the current script.
		Object[] scripts = {m_script};
		ScriptLauncher launcher = new ScriptLauncher();
		launcher.launch(scripts, "debug");
	}
}
