/*
 * Supplies the dialog action that lets the user locate the missing test object by hand for an
 * object-not-found handler. On a mouse press it hides the exception dialog and opens the object
 * finder for the given script definition and object map. It then stores the chosen test object on
 * the handler before showing the dialog again, and that handler's retry uses the stored object.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.util.Message;

public class ObjectFinderAction implements ActionObject {
	SymMouse symMouse   = null;
	ObjectMap map		= null;
	IScriptDefinition scriptdef = null;
	ObjectNotFoundExceptionHandler seh = null;
	public ObjectFinderAction(ObjectMap map, IScriptDefinition scriptdef, ObjectNotFoundExceptionHandler seh) {
		this.map = map;
		this.scriptdef = scriptdef;
		this.seh=seh;
	}
	
	public String getIconString(){
		return    "find_on_16";
	}
  
	public String getActionName() {
		return Message.fmt("exception.finderaction.name");
	}

	public String getActionMnemonic() {
		return Message.fmt("exception.finderaction.name.mnemonic");
	}

	public java.awt.event.MouseAdapter getMouseAdapter() {
		if (symMouse == null) {
			symMouse = new SymMouse();
		}
		return symMouse;
	}

	class SymMouse extends java.awt.event.MouseAdapter {
		public void mousePressed(java.awt.event.MouseEvent event) {
			seh.getExceptionDialog().getDialog().setVisible(false);
			CachedTestObject cto = FtTools.INSTANCE.getObjectFinderDialog().open(scriptdef,map);
			// A null result clears any object stored by an earlier press, so a later retry falls
			// back to searching again.
			if (cto==null) {
				seh.setFoundTestObject(null);
			} else {
				seh.setFoundTestObject(cto.getTestObject());
			}
			seh.getExceptionDialog().getDialog().setVisible(true);
		}
	}
}
