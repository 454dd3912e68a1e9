/*
 * Renames a test object or a verification point inside one script and checks candidate names
 * before a rename. The constructor loads the script definition once, and every call on the
 * instance works on that loaded copy. rename updates the name in the definition, stores the
 * definition back to its file, then asks the datastore's client to recreate the script's helper,
 * reporting 200 units of progress after each step. validateAssetName returns a localized message
 * describing the first problem it finds, or null when the name is acceptable.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.script.impl.ReservedWords;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

public class RenameAssetService {
    private ScriptDefinition scriptDef;
    private String datastore;
    private boolean isTestObject;

    public RenameAssetService(String datastore, String script, boolean isTestObject) {
        scriptDef = ScriptDefinition.load(datastore, script);
        this.datastore = datastore;
        this.isTestObject = isTestObject;
    }

    public void rename(IActionMonitor monitor, String assetOldName, String assetNewName) {
        // start the progress bar
        monitor.beginTask("", 2000);

        // update name
        monitor.subTask(Message.fmt("wsw.renameassetpage.renamining", assetOldName, assetNewName));
        if (isTestObject) {
            scriptDef.renameTestObject(assetOldName, assetNewName);
        }
        else {
            try {
                scriptDef.renameVp(assetOldName, assetNewName);
            } catch (ClearCaseException e) {
                // A ClearCaseException from renaming a VP is rethrown as RationalTestException
                // carrying only its message. In that case nothing is stored and the helper is not
                // recreated.
                throw new RationalTestException(e.getMessage());
            }
        }
        monitor.worked(200);

        // save script definition
        ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
        monitor.worked(200);

        // recreate helper
        FtClientManager.getClient(datastore, false).recreateHelper(scriptDef.getScriptName());
        monitor.worked(200);
    }

    public String validateAssetName(String assetOldName, String assetNewName) {
        // Check language reserved word
        if (ReservedWords.isReserved(assetNewName, scriptDef.getLanguage())) {
            return Message.fmt("renameassetservice.reservedword");
        }
        
        // Check name conflict
        if (hasName(assetNewName, isTestObject)) {
            if (assetNewName.equals(assetOldName)) {
                return Message.fmt("renameassetservice.same");
            }
            return Message.fmt("renameassetservice.alreadyused");
        }

        int length = assetNewName.length();
        // Checks the name character by character, for example "1abc" yields invalidfirstchar with
        // "'1'" and "my-vp" yields invalidchar with "'-'".
        if(length > 0) {
            // Checking validity of the VP/TO name: the name must be a valid Java identifier
            char ch = assetNewName.charAt(0);
            if (!Character.isJavaIdentifierStart(ch)) {
                return Message.fmt("renameassetservice.invalidfirstchar", new StringBuffer("'").append(ch).append("'").toString());
            }
            for (int i = 1; i < length; i++) {
                ch = assetNewName.charAt(i);
                if (!Character.isJavaIdentifierPart(ch)) {
                    return Message.fmt("renameassetservice.invalidchar", new StringBuffer("'").append(ch).append("'").toString());
                }
            }
        } else {
            // OK to pass back null empty name
            return null;
        }
        
        return null;     
    }

    /**
     * Looks the name up among test object names or among VP names of the loaded script, so a VP
     * and a test object may share a name.
     */
    private boolean hasName(String assetNewName, boolean isTestObject) {
        if (isTestObject) {
            return scriptDef.hasTestObjectName(assetNewName);
        }
        return scriptDef.hasVpName(assetNewName);
    }
}
