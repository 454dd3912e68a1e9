/*
 * Rewrites datapool references in a set of scripts from one variable name to another and reports
 * progress. update first builds a map from each reference written with the old name to the same
 * reference with the new name. It then opens each script whose definition file is writable through
 * ScriptIo and applies the map. During each rewrite the global rt.script_encoding option is
 * switched to that script's own encoding and restored afterwards. The method returns the paths of
 * the scripts it processed.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.recorder.ScriptIo;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class UpdateScriptsForDpRefService {

	private IMessageDialog messageDialog;
	private IActionMonitor feedback;
	private IIDEModes ideModes;

	private UpdateScriptsForDpRefService() {
	}

	public UpdateScriptsForDpRefService(IMessageDialog messageDialog, IActionMonitor feedback, IIDEModes ideModes) {
		this.messageDialog = messageDialog;
		this.feedback = feedback;
		this.ideModes = ideModes;
	}

	public String[] update(ArrayList dpRefs, ArrayList scriptDefList, String oldVariableName, String newVariableName) {
		final int TOTAL_WORK = 500;
		final int WORK_PER_SCRIPT = 100;
		feedback.beginTask("", TOTAL_WORK);
		
		// gather up the names to update
		Hashtable names = new Hashtable();
		// For dpRefs entry "dpString" with old "a" and new "b", the map gets the key dpString("a")
		// with the value dpString("b").
		for (int i = 0; i < dpRefs.size(); i++) {
			String oldString = new StringBuffer(String.valueOf((String)dpRefs.get(i))).append("(\"").append(oldVariableName).append("\")").toString();
			String newString = new StringBuffer(String.valueOf((String)dpRefs.get(i))).append("(\"").append(newVariableName).append("\")").toString();
			names.put(oldString, newString);
		}
		
		// Stays null if the option is missing. That null is what gets written back when a script's
		// own encoding is restored.
		String currentEncoding = null;
		try {
			currentEncoding = OptionManager.getString("rt.script_encoding");
		} catch (OptionNotFoundException e) {
		}

		ArrayList scriptNames = new ArrayList();
		for (int i = 0; i < scriptDefList.size(); i++) {
			try {
				ScriptDefinition scriptDef = (ScriptDefinition) scriptDefList.get(i);
				File scriptDefFile = scriptDef.getScriptDefinitionFile();
				if (scriptDefFile.canWrite()) {
					String scriptName = scriptDef.getScriptFile().getPath();
					// The path is recorded before the update is tried, so a script whose rewrite
					// throws is still returned in the list.
					scriptNames.add(scriptName);
					feedback.subTask(Message.fmt("wsw.feedback_update", scriptName));
					feedback.worked(WORK_PER_SCRIPT);

					// set optional encoding option and note if set or changed
					String encoding = scriptDef.getScriptEncoding();
					boolean changedEncoding = false;
					// The option is switched only when the script declares a non-empty encoding
					// that differs from the current one. changedEncoding records this, so only a
					// real switch is undone.
					if (encoding != null && !encoding.equals("") && !encoding.equals(currentEncoding)) {
						try {
							OptionManager.set("rt.script_encoding", encoding);
							changedEncoding = true;
						} catch (OptionNotFoundException e) {
						}
					}
					// open script file and update datapool references
					try {
						ScriptIo scriptIo = new ScriptIo(scriptDef.getScriptFile());
						scriptIo.initializeFromScript();
						scriptIo.updateDpRef(names);
					} finally {
						// if changed, reset encoding option
						if (changedEncoding) {
							OptionManager.set("rt.script_encoding", currentEncoding);
						}
					}
				}
			} catch (Throwable e) {
				// continue processing scripts; ignore any script errors
			}
		}

		feedback.worked(WORK_PER_SCRIPT);
		String[] updatedScriptNames = new String[scriptNames.size()];
		for (int i = 0; i < scriptNames.size(); i++) {
			updatedScriptNames[i] = (String)scriptNames.get(i);
		}
		return updatedScriptNames;
	}

}
