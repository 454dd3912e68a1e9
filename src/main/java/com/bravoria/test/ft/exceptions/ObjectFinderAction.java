/*
 * Backs a button on the exception dialog for a missing test object. A press hides the dialog and
 * opens the Object Update Wizard over the script's object map in a modal dialog owned by the
 * playback monitor frame. Whatever object the user picks in the wizard is stored on the
 * ObjectNotFoundExceptionHandler. The dialog is then shown again, and a later retry uses that
 * object instead of searching again.
 */
package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.ObjectUpdateWizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.Message;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;

/**
 * Class: ObjectFinderAction 
 * A ScriptActionException (interface) handler class to launch the Object Update Wizard
 *
 */
public class ObjectFinderAction implements ActionObject {
	SymMouse symMouse = null;
	ObjectMap map = null;
	IScriptDefinition scriptdef = null;
	ObjectNotFoundExceptionHandler seh = null;

	public String getIconString() {
		return "find_on_16";

	}

	public String getActionName() {
		return Message.fmt("exception.finderaction.name");
	}

	public String getActionMnemonic() {
		return Message.fmt("exception.finderaction.name.mnemonic");
	}

	public MouseAdapter getMouseAdapter() {
		// The adapter is created on first request and reused, so every caller gets the same
		// listener for this action.
		if (symMouse == null)
			symMouse = new SymMouse(this);
		return symMouse;
	}

	/**
	 * Constructor for ObjectFinderAction.
	 */
	public ObjectFinderAction(
		ObjectMap map,
		IScriptDefinition scriptdef,
		ObjectNotFoundExceptionHandler seh) {
		this.map = map;
		this.scriptdef = scriptdef;
		this.seh = seh;
	}

	static class SymMouse extends java.awt.event.MouseAdapter {
		final ObjectFinderAction action;

		SymMouse(ObjectFinderAction action) {
			this.action = action;
		}

		public void mousePressed(java.awt.event.MouseEvent event) {
			// Hidden first so that it does not cover the wizard while the user is choosing an
			// object.
			action.seh.getExceptionDialog().setVisible(false);

			ObjectUpdateWizard wizard =
				new ObjectUpdateWizard(action.scriptdef, action.map);
			IPlaybackMonitorDisplay monitor =
				rational_ft_impl.getPlaybackMonitorDisplay();
			Frame monitorFrame = monitor.getFrame();
			WizardDialog wizardDialog =
				new WizardDialog(monitorFrame, wizard
			);
			wizardDialog.setResizable(true);
			wizardDialog.setModal(true);
			Dimension size = wizardDialog.getSize();
			// The wizard dialog cascades only when it has a size and there is a monitor frame to
			// place it against; otherwise it sits at the fixed screen point (10, 10).
			if (size != null && monitorFrame != null) {
				UiUtil.setLocationCascade(wizardDialog);
			} else {
				wizardDialog.setLocation(10, 10);
			}
			// The monitor frame is made top-most only while the wizard is open; the top-most style
			// is cleared right after setVisible returns.
			if (monitorFrame != null)
				UiUtil.setTopMostStyle(monitorFrame.getTitle());
			wizardDialog.setVisible(true);
			if (monitorFrame != null)
				UiUtil.clearTopMostStyle(monitorFrame.getTitle());
			CachedTestObject cto = wizard.getSelectedObject();
			// A null selection clears any object chosen earlier, so retryCurrentStatement falls
			// back to findObjectAgain.
			if (cto == null)
				action.seh.setFoundTestObject(null);
			else
				action.seh.setFoundTestObject(cto.getTestObject());

			action.seh.getExceptionDialog().setVisible(true);

		}
	}
}
