package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.recorder.ScriptHelper;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

/**
   See ITypeManager interface.

   Merges a helper file by regenerating the helper from its
   script definition and copying the result to the output file.
 */

class TypeManagerHelper implements ITypeManager {

	public void merge(String sFrom, String sTo, String sOriginal, String sOut) {
		try {
			// The trailing separator is part of the datastore path passed to ScriptHelper.
			String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sTo));
			if (sDatastore != null)
				sDatastore += File.separator;
			/* It's a helper file.  Strip the helper class suffix to get
			 * the script definition and regenerate the helper from it.
			 */
			if (sDatastore != null && sTo != null) {
				// Matches the helper suffix followed by a dot. The script definition is the name
				// before it with suffix 3, e.g. "d/XSUFFIX.java" becomes "d/X.<suffix 3>".
				String sHelperClassNameSuffix = FileManager.getHelperClassNameSuffix()+".";
				String sScriptDefLocation = null;
				int nIndex = sTo.lastIndexOf(sHelperClassNameSuffix);
				if (nIndex != -1) {
					sScriptDefLocation = sTo.substring(0, nIndex);
					sScriptDefLocation += ".";
					sScriptDefLocation+=FileManager.getFileSuffix(3);
					ScriptDefinition scriptDef = ScriptDefinition.load(new File(sScriptDefLocation));
					ScriptHelper helper = new ScriptHelper(scriptDef, sDatastore);
					try {
						helper.generateHelper();
					} catch (Exception e) {
						String sError = Message.fmt("actionregenhelper.merge_helper_failed") + e.toString();
						// Any regeneration failure becomes a ClearCaseException carrying the cause
						// text.
						throw new ClearCaseException(sError);
					}
				}
			}
			// Runs whether or not the helper suffix was found; without it the file is copied
			// unchanged.
			FileEx file = new FileEx(sTo);
			file.copyTo(new File(sOut));
		} catch (IOException e) {
			// Copy failures are rethrown unchecked as ClearCaseException.
			throw new ClearCaseException(e.toString());
		}
	}
}
