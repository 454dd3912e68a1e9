// Stand-in for the JET2 code-generation engine (org.eclipse.jet.JET2Platform), which Maven
// Central does not serve. No JET engine runs here: a transformation is not run and the status
// says so.
package org.eclipse.jet;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class JET2Platform {
	public static IStatus runTransformOnObject(String transformId, Object source, Map variables, IProgressMonitor monitor) {
		return new Status(IStatus.ERROR, "org.eclipse.jet", "No JET engine to run the transformation " + transformId);
	}
}
