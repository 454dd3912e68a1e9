// Stand-in for org.eclipse.debug.ui.ILaunchWizard, dropped from today's org.eclipse.debug.ui: a
// wizard that chooses what a launcher launches.
package org.eclipse.debug.ui;

import org.eclipse.debug.core.ILauncher;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;

public interface ILaunchWizard extends IWizard {
	void init(ILauncher launcher, String mode, IStructuredSelection selection);
}
