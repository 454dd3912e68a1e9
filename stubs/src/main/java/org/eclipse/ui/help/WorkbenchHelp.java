// Stand-in for org.eclipse.ui.help.WorkbenchHelp, dropped from today's org.eclipse.ui.workbench:
// ties a help context id to a control or an action and shows it on F1 through the workbench's
// IWorkbenchHelpSystem.
package org.eclipse.ui.help;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class WorkbenchHelp {

	/** Shows help pages by resource, the old IHelp.displayHelp form. */
	public static class HelpSupport {
		public void displayHelp(String infoset, String topic) {
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(topic.startsWith("/") ? topic : "/" + topic);
		}
	}

	public static HelpSupport getHelpSupport() {
		return new HelpSupport();
	}

	public static void setHelp(Control control, String contextId) {
		control.addHelpListener(e -> PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId));
	}

	public static void setHelp(Control control, Object[] contexts) {
		if (contexts != null && contexts.length > 0)
			setHelp(control, String.valueOf(contexts[0]));
	}

	public static void setHelp(Control control, DialogPageContextComputer computer) {
		setHelp(control, computer.getContextId());
	}

	public static void setHelp(IAction action, String contextId) {
		action.setHelpListener(e -> PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId));
	}

	public static void setHelp(IAction action, Object[] contexts) {
		if (contexts != null && contexts.length > 0)
			setHelp(action, String.valueOf(contexts[0]));
	}
}
