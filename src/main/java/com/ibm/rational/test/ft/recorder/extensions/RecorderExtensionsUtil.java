package com.ibm.rational.test.ft.recorder.extensions;

import com.ibm.rational.test.ft.visualscript.TestElement;
import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class RecorderExtensionsUtil {

	private final static String CLEARSCRIPT_ID = "com.ibm.rational.test.ft.recorder.ClearScript";

	/**
	 * debugging utility
	 */
	protected static FtDebug debug = new FtDebug("recorderextension");

	/**
	 * Asks the registered command generator extensions for the clear script line;
	 * the result of the last matching generator is returned.
	 * 
	 * @param testElement testElement that has been recorded
	 * @param project project
	 * @param emfFile emfFile
	 */
	public static String generateClearScriptLine(TestElement testElement, IProject project, IFile emfFile) {
		String clearScriptLine = null;
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(CLEARSCRIPT_ID);

		// A CoreException ends the loop, so later extensions are skipped and the line built so far
		// is returned. With no extensions, null is returned.
		try {
			for (IConfigurationElement e : config) {
				debug.debug("Evaluating extension");
				// Every matching generator runs, and each result overwrites the previous one. The
				// last one wins, even if it returns null.
				final Object obj = e.createExecutableExtension("CommandGenerator");
				if (obj instanceof ICommandGenerator) {
					clearScriptLine = ((ICommandGenerator) obj).generateClearScript(testElement, project, emfFile);
				}
			}
		} catch (CoreException ex) {
			debug.debug(ex.getMessage());
		}

		return clearScriptLine;
	}
}
