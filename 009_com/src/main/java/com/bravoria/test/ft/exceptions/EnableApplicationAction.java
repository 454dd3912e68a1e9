/*
 * Supplies the dialog action that opens the enabler tool, with its icon key, localized label and
 * mnemonic. On a mouse press it hides the handler's exception dialog, calls the enabler's static
 * open with null and true, and then shows the dialog again. Its listener is built on first request
 * and then reused.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.util.Message;

public class EnableApplicationAction implements ActionObject {
    
	SymMouse symMouse   = null;
	
	ScriptExceptionHandler seh = null;
	public EnableApplicationAction(ScriptExceptionHandler seh) {
		this.seh=seh;
	}
	
	public String getIconString(){
	return    "enabler_16";
	}
  
	public String getActionName() {
		return Message.fmt("exception.enableaction");
	}

	public String getActionMnemonic() {
		return Message.fmt("exception.enableAction.mnemonic");
	}

	public java.awt.event.MouseAdapter getMouseAdapter() {
		if (symMouse == null) {
			symMouse = new  SymMouse();
		}
		return symMouse;
	}

	class SymMouse extends java.awt.event.MouseAdapter {
		public void mousePressed(java.awt.event.MouseEvent event) {
			seh.getExceptionDialog().getDialog().setVisible(false);
			FtTools.INSTANCE.getEnabler().callStaticOpen(null,true);
			seh.getExceptionDialog().getDialog().setVisible(true);
		}
	}
}
