/*
 * Script language manager that can also own a VisualScriptModelIo built from the script and this
 * manager's placeholder resolver.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.script.IScript;

import java.io.IOException;

public class VisualScriptLanguageManager extends ScriptLanguageManager {

	public VisualScriptLanguageManager(String project, IScript script) {
		super(project, script);
	}

	private VisualScriptModelIo modelIo = null;

	/**
	 * Loads the model only when neither savingOnly nor wrapped is set.
	 */
	public VisualScriptLanguageManager(String project, IScript script,
			boolean savingOnly, boolean wrapped) throws IOException {
		super(project,script);
		modelIo = new VisualScriptModelIo(script, getScriptResolvePlaceholder());
		if (!savingOnly)
			if (!wrapped)
				modelIo.initializeFromModel();
	}

	/**
	 * Null when the two-argument constructor was used.
	 */
	public VisualScriptModelIo getModelIo() {
		return modelIo;
	}
}
