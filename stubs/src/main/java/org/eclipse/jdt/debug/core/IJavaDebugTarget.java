// Stand-in for org.eclipse.jdt.debug.core.IJavaDebugTarget: the served org.eclipse.jdt.debug
// bundle keeps its classes in a nested jdimodel.jar, which a plain class path can't read. A
// debug target of a Java VM, with the step filters that keep the debugger out of packages.
package org.eclipse.jdt.debug.core;

import org.eclipse.debug.core.model.IDebugTarget;

public interface IJavaDebugTarget extends IDebugTarget {
	String[] getStepFilters();

	void setStepFilters(String[] filters);
}
