/*
 * Supplies a configuration-management factory that never produces a real transaction. Each of the
 * ten getCMFileTransaction and getCMScriptTransaction overloads ignores its arguments and returns
 * a new CMNoTransaction, so callers keep the same transaction code path without any source
 * control. Only getCMAPI reaches a shared object, the ClearCase singleton.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.CMNoTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ICMTransaction;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.util.ArrayList;

public class NoCMServiceFactory implements ICMFactory {

    /**
     * Package-private, so only code in this package can create the factory.
     */
    NoCMServiceFactory() {
    }

    public ClearCase getCMAPI() {
        return ClearCase.getInstance();
    }

    /**
     * Returns a fresh instance on every call, so callers never share a transaction object.
     */
    public ICMTransaction getCMFileTransaction(File script) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMFileTransaction(String script) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMFileTransaction(File script, IActionMonitor monitor) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMFileTransaction(String script, IActionMonitor monitor) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMScriptTransaction(String datastore, String appname) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMScriptTransaction(String datastore, String appname, boolean forGrid) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMScriptTransaction(ArrayList scriptList, ScriptDefinition appname) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMScriptTransaction(String scripts[], ScriptDefinition appname, IActionMonitor monitor) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMScriptTransaction(ScriptDefinition appname, boolean forGrid) {
        return new CMNoTransaction();
    }

    public ICMTransaction getCMScriptTransaction() {
        return new CMNoTransaction();
    }

}
