package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ICMTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.util.ArrayList;

/**
 * Makes the source-control transactions for files and scripts, for the source control in use
 * (ClearCase or none).
 */
public interface ICMFactory
{
	public ClearCase getCMAPI();

	public ICMTransaction getCMFileTransaction(File file);

	public ICMTransaction getCMFileTransaction(String file);

	public ICMTransaction getCMFileTransaction(File file, IActionMonitor monitor);

	public ICMTransaction getCMFileTransaction(String file, IActionMonitor monitor);

	public ICMTransaction getCMScriptTransaction(String datastore, String script);

	public ICMTransaction getCMScriptTransaction(String datastore, String script, boolean forGrid);

	public ICMTransaction getCMScriptTransaction(ArrayList scripts, ScriptDefinition scriptDef);

	public ICMTransaction getCMScriptTransaction(String[] assets, ScriptDefinition scriptDef, IActionMonitor monitor);

	public ICMTransaction getCMScriptTransaction(ScriptDefinition scriptDef, boolean forGrid);

	public ICMTransaction getCMScriptTransaction();
}
