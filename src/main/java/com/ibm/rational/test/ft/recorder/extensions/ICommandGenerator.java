package com.ibm.rational.test.ft.recorder.extensions;

import com.ibm.rational.test.ft.visualscript.TestElement;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Implementations are created by RecorderExtensionsUtil from the CommandGenerator attribute of
 * each ClearScript extension.
 */
public interface ICommandGenerator {
	/**
	 * Generates clear script() command
	 * 
	 * @param testElement testElement that has been recorded
	 * @param project project
	 * @param emfFile emfFile
	 * @return clear script() command
	 */
	public String generateClearScript(TestElement testElement, IProject project, IFile emfFile);
}
