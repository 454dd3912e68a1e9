// Stand-in for org.eclipse.debug.core.ILauncher, dropped from today's org.eclipse.debug.core
// (launch configurations replaced launchers): a registered launcher and the delegate that
// launches for it.
package org.eclipse.debug.core;

public interface ILauncher {
	String getIdentifier();

	Object getDelegate();

	/** @return whether the elements were launched in the mode (run, debug) */
	boolean launch(Object[] elements, String mode);
}
