/*
 * Opens the object map of the current script in a viewer. It takes the script file from the
 * plugin, falling back to the simplified script, and stops with a debug note if neither exists. It
 * then loads the script's definition from the project folder, reads its map name, marks an IDE
 * operation as started and hands the map to a new viewer thread.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.script.AbstractScriptModifyActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;

public class OpenMapActionDelegate extends AbstractScriptModifyActionDelegate {
	private static final FtDebug debug = new FtDebug("OpenMapAction");

	public void run(IAction action) {

		IFile currentJavaFile = RftUIPlugin.getScript();
		if (currentJavaFile == null)
			currentJavaFile = RftUIPlugin.getSimplifiedScript();

		if (currentJavaFile == null) {
			if (FtDebug.DEBUG)
				debug.debug("Cannot get the Script file.");
			return;
		}
		String currentScriptName = RftUIPlugin.getScriptName(currentJavaFile);
		IProject proj = currentJavaFile.getProject();
		String datastore = proj.getLocation().toOSString();
		ScriptDefinition sd = ScriptDefinition.load(datastore, currentScriptName);
		String currentMapFile = sd.getMapName();
		// No object is preselected, so the viewer thread gets null for it.
		String currentObject = null;

		com.bravoria.test.ft.wswplugin.rational_ide ide = com.bravoria.test.ft.wswplugin.rational_ide.getIDE();

		ide.setOperationStarted();

		new com.bravoria.test.ft.wswplugin.assets.ViewerThread(datastore, currentMapFile, currentObject, currentScriptName).start();
	}
}
