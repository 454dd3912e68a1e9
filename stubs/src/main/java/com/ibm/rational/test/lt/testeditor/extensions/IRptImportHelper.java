// Stand-in for the performance-test product's test-import extension
// (com.ibm.rational.test.lt.testeditor.extensions.IRptImportHelper): told of each file that
// product imports, so another tool can take over the files that are its own.
package com.ibm.rational.test.lt.testeditor.extensions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;

public interface IRptImportHelper {
	/** @return whether this helper handles the file about to be imported */
	boolean preImportCallback(String importingFileName);

	void postImportCallback(IFile importedFile, boolean success);

	void importComplete(boolean succeeded, IStatus status);

	String getId();
}
