/*
 * Implements ICMFactory for ClearCase by handing out a new CMFileTransaction for a single file,
 * given as a File or a path string, or a new CMScriptTransaction for scripts, given by datastore
 * and script name, by asset list and script definition, or empty. Each getter builds a fresh
 * transaction on every call and keeps no state of its own, and any IActionMonitor is passed
 * straight to the transaction's constructor.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ICMTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.util.ArrayList;

public class ClearCaseCMServiceFactory implements ICMFactory
{
    /**
     * Package-private, so only code in this package can create the factory.
     */
    ClearCaseCMServiceFactory()
    {
        super();
    }

    public ClearCase getCMAPI()
    {
        // Fetched from ClearCase.getInstance on every call rather than cached in a field.
        return ClearCase.getInstance();
    }

    public ICMTransaction getCMFileTransaction(File file)
    {
        return new CMFileTransaction(file);
    }

    public ICMTransaction getCMFileTransaction(String sFile)
    {
        return new CMFileTransaction(sFile);
    }

    public ICMTransaction getCMFileTransaction(File file, IActionMonitor monitor)
    {
        return new CMFileTransaction(file, monitor);
    }

    public ICMTransaction getCMFileTransaction(String sFile, IActionMonitor monitor)
    {
        return new CMFileTransaction(sFile, monitor);
    }

    public ICMTransaction getCMScriptTransaction(String sDatastore, String sScript)
    {
        return new CMScriptTransaction(sDatastore, sScript, false);
    }

    public ICMTransaction getCMScriptTransaction(String sDatastore, String sScript, boolean bOut)
    {
        return new CMScriptTransaction(sDatastore, sScript, false);
    }

    public ICMTransaction getCMScriptTransaction(ArrayList list, ScriptDefinition scriptDef)
    {
        return new CMScriptTransaction(list, scriptDef);
    }

    public ICMTransaction getCMScriptTransaction(String []assets, ScriptDefinition scriptDef, IActionMonitor monitor)
    {
        return new CMScriptTransaction(assets, scriptDef, monitor);
    }

    public ICMTransaction getCMScriptTransaction(ScriptDefinition scriptDef, boolean bOut)
    {
        return new CMScriptTransaction(scriptDef);
    }

    public ICMTransaction getCMScriptTransaction()
    {
        return new CMScriptTransaction();
    }
}
