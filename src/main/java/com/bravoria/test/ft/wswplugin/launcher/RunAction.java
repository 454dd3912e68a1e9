/*
 * Selection-driven action that launches the selected scripts through ScriptLauncher in the mode
 * given at construction, with text, icons, tooltip and help context chosen to match.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

public class RunAction extends SelectionProviderAction
{

	private String mode;

	public RunAction(ISelectionProvider provider, String mode) {
		super(provider, Message.fmt("wsw.runaction.name.run"));
		// Only "debug" gets the debug text and icons, and any other mode gets the run ones, but
		// the mode string itself still goes into the help id and the launch.
		if (mode.equals("debug")) {
			setText(Message.fmt("wsw.runaction.name.debug"));
			setImageDescriptor(RftUIImages.DEBUG_ICON);
			setDisabledImageDescriptor(RftUIImages.DEBUG_DISABLED_ICON);
			setToolTipText(Message.fmt("wsw.runaction.desc.debug"));
			RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin." + mode);
		} else {
			setText(Message.fmt("wsw.runaction.name.run"));
			setImageDescriptor(RftUIImages.RUN_ICON);
			setDisabledImageDescriptor(RftUIImages.RUN_DISABLED_ICON);
			setToolTipText(Message.fmt("wsw.runaction.desc.run"));
			RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin." + mode);
		}

		this.mode = mode;

	}

	/**
	 * Runs the selected scripts.
	 */
	public void run() {
		ScriptLauncher launcher = new ScriptLauncher();
		launcher.launch(getStructuredSelection(), mode);
	}
}
