/*
 * Supplies the dialog action that opens the application configuration tool, with its icon key,
 * localized label and mnemonic. Pressing the mouse hides the handler's exception dialog, opens the
 * configuration tool with the stored dialog as its first argument, and then shows the exception
 * dialog again.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.util.Message;

import javax.swing.JDialog;

public class EditApplicationAction implements ActionObject {
	SymMouse symMouse   = null;
	ScriptExceptionHandler seh = null;
	private JDialog jd = null;
	public EditApplicationAction(JDialog jd, ScriptExceptionHandler seh) {
		this.jd=jd;
		this.seh=seh;
	}

	public String getIconString(){
		return    "appconfigtool_16";
	}

	public String getActionName() {
		return Message.fmt("exception.editapp.action");
	}

	public String getActionMnemonic() {
		return Message.fmt("exception.editapp.action.mnemonic");
	}

	public java.awt.event.MouseAdapter getMouseAdapter() {
		// The listener is built on first request and reused, so repeated calls return the same
		// instance.
		if (symMouse == null) {
			symMouse = new SymMouse();
		}
		return symMouse;
	}

	class SymMouse extends java.awt.event.MouseAdapter {
		public void mousePressed(java.awt.event.MouseEvent event) {
			// Display the interface..
			//
			seh.getExceptionDialog().getDialog().setVisible(false);
			FtTools.INSTANCE.getAppConfig().staticopen(jd, null);
			seh.getExceptionDialog().getDialog().setVisible(true);
		}
	}
}
