// Stand-in for org.eclipse.ui.help.DialogPageContextComputer, dropped from today's
// org.eclipse.ui.workbench: holds the help context of a dialog page for WorkbenchHelp.setHelp.
package org.eclipse.ui.help;

import org.eclipse.jface.dialogs.IDialogPage;

public class DialogPageContextComputer {
	private final IDialogPage page;
	private final Object context;

	public DialogPageContextComputer(IDialogPage page, Object helpContext) {
		this.page = page;
		this.context = helpContext;
	}

	public String getContextId() {
		return String.valueOf(context);
	}
}
