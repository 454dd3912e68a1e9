/*
 * Backs a button that opens, in the map display, the object map holding the failing object's id.
 * The map, its file path and the script name are resolved on the first press and kept in the
 * action's fields for later presses. While the map display is open, the exception dialog is
 * hidden. A background thread waits for the display to finish, has the handler reload the mapped
 * object from the map, and shows the dialog again.
 */
package com.bravoria.test.ft.exceptions;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.Message;

import java.awt.event.MouseAdapter;

/**
 * Class: ObjectMapAction
 * A ScriptActionException (interface) handler class to open the object map associated with the object
 *
 */
public class ObjectMapAction implements ActionObject {
	SymMouse symMouse = null;
	String path = null;
	String scriptname = null;
	ObjectMap map = null;
	String toid = null;
	ScriptExceptionHandler seh = null;
	RationalTestScript script = null;

	public String getIconString() {
		return "object_map_16";

	}

	public String getActionName() {
		return Message.fmt("exception.openmapaction");
	}

	public String getActionMnemonic() {
		return Message.fmt("exception.openmapaction.mnemonic");
	}

	public MouseAdapter getMouseAdapter() {
		if (symMouse == null)
			symMouse = new SymMouse(this);
		return symMouse;
	}

	/**
	 * Constructor for ObjectMapAction.
	 */
	public ObjectMapAction(
		String toid,
		RationalTestScript script,
		ScriptExceptionHandler seh) {
		this.script = script;
		this.toid = toid;
		this.seh = seh;
	}

	static class SymMouse extends java.awt.event.MouseAdapter {
		final ObjectMapAction action;

		SymMouse(ObjectMapAction action) {
			this.action = action;
		}

		DisplayStatus status;

		private void setPathAndScript() {
			// If the script's own map lacks the id, the map is looked up by id instead, and
			// scriptname stays null; it is set only when the id is in the script's map.
			if (!action.script.getMap().containsId(action.toid))
				action.map = action.script.getMap(action.toid);
			else {
				action.map = action.script.getMap();
				action.scriptname =
					action.script.getScriptDefinition().getScriptName();
			}
			// If the lookup by id gives no map, the script's own map is used so that the path can
			// still be read.
			if (action.map == null)
				action.map = action.script.getMap();
			action.path = action.map.getFile().getAbsolutePath();

			// The handler keeps this map so that resetMTO can later reload the edited object from
			// it.
			if (action.seh instanceof ObjectNotFoundExceptionHandler) {
				((ObjectNotFoundExceptionHandler) action.seh).setObjectMap(
					action.map);
			}
		}

		public void mousePressed(java.awt.event.MouseEvent event) {
			// A non-null map means the path and script name were already resolved on an earlier
			// press.
			if (action.map == null)
				setPathAndScript();
			action.seh.getExceptionDialog().setVisible(false);

			status =
				Display.displayObjectMap(
					action.path,
					true,
					action.toid,
					action.scriptname);
			// With no display status there is nothing to wait for; the exception dialog comes back.
			if (status == null) {
				action.seh.getExceptionDialog().setVisible(true);
				return;
			}
			// The wait runs on its own thread, so the mouse handler returns at once and does not
			// block while the map is being edited.
			Thread t = new Thread(new Runnable() {
				public void run() {
					status.waitForDisplayToComplete();
					((ObjectNotFoundExceptionHandler) action.seh).resetMTO();
					action.seh.getExceptionDialog().setVisible(true);
					action.seh.getExceptionDialog().toFront();
				}
			});
			t.start();
		}
	}
}
