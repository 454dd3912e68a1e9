/*
 * Backs a button that runs the Start Application wizard from the exception dialog. A press hides
 * the dialog, shows the wizard in a modal dialog with no owner frame, and then shows the exception
 * dialog again. Nothing is passed back to the handler.
 */
package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.recorder.jfc.StartAppWizard;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.Message;

import java.awt.Frame;
import java.awt.event.MouseAdapter;

/**
 * Class: StartApplicationAction
 * A ScriptActionException (interface) handler class to launch the Start Application Wizard
 *
 */
public class StartApplicationAction implements ActionObject {
	SymMouse symMouse = null;
	ScriptExceptionHandler seh = null;

	public String getIconString() {
		return "start_application_16";

	}

	public String getActionName() {
		return Message.fmt("exception.startappaction");
	}

	public String getActionMnemonic() {
		return Message.fmt("exception.startappaction.mnemonic");
	}

	/**
	 * The adapter is built on first request and reused afterward.
	 */
	public MouseAdapter getMouseAdapter() {
		if (symMouse == null)
			symMouse = new SymMouse(this);
		return symMouse;
	}

	/**
	 * Constructor for StartApplicationAction.
	 */
	public StartApplicationAction(ScriptExceptionHandler seh) {
		this.seh = seh;
	}

	static class SymMouse extends java.awt.event.MouseAdapter {
		final StartApplicationAction action;

		SymMouse(StartApplicationAction action) {
			this.action = action;
		}

		public void mousePressed(java.awt.event.MouseEvent event) {
			// Hidden so that it does not cover the wizard.
			action.seh.getExceptionDialog().setVisible(false);

			StartAppWizard wizard = new StartAppWizard(null, false);
			WizardDialog wizardDialog =
				new WizardDialog((Frame) null, (IWizard) wizard, true);
			wizardDialog.setResizable(true);
			wizardDialog.setModal(true);
			UiUtil.setLocation(wizardDialog);
			wizardDialog.setVisible(true);

			// Shown again after the wizard dialog closes, so the user can retry the statement now
			// that the application may be running.
			action.seh.getExceptionDialog().setVisible(true);

		}

	}
}
