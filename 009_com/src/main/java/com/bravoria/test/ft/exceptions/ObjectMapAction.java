/*
 * Supplies the dialog action that opens, for editing, the object map holding the missing object's
 * id. On the first press the inner listener chooses the map, records its file path and gives the
 * map to an object-not-found handler. The display call returns a status. When it is null the
 * exception dialog is shown again at once. Otherwise a background thread waits for the display to
 * finish, refreshes the handler's mapped object and brings the dialog back to the front.
 */
package com.bravoria.test.ft.exceptions;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.util.Message;

public class ObjectMapAction implements ActionObject {
	SymMouse symMouse   = null;
	String path			= null;
	String scriptname	= null;
	String toid			= null;
	ScriptExceptionHandler seh = null;
	RationalTestScript script = null;
	ObjectMap map		= null;
	
	public ObjectMapAction(String toid, RationalTestScript script, ScriptExceptionHandler seh) {
		this.script = script;
		this.toid = toid;
		this.seh=seh;
	}
	
	public String getIconString(){
	return    "object_map_16";
	}
  
	public String getActionName() {
		return Message.fmt("exception.openmapaction");
	}

	public String getActionMnemonic() {
		return Message.fmt("exception.openmapaction.mnemonic");
	}

	public java.awt.event.MouseAdapter getMouseAdapter() {
		if (symMouse == null) {
			symMouse = new SymMouse();
		}
		return symMouse;
	}

	class SymMouse extends java.awt.event.MouseAdapter {
	    DisplayStatus status;  
	    
	    /**
	     * Uses the script's own map when it holds the id, and records the script name only in that
	     * case. Otherwise it asks for the map tied to the id and falls back to the script's map
	     * when that returns null, leaving scriptname null.
	     */
	    private void setPathAndScript() {
		    if (!script.getMap().containsId(toid)) {
    	        map = script.getMap(toid);
			} else {
    	        map = script.getMap();
    		    scriptname = script.getScriptDefinition().getScriptName();
			}
			if (map==null) {
				map = script.getMap();
			}
        	path = map.getFile().getAbsolutePath();

			if (seh instanceof ObjectNotFoundExceptionHandler) {
				((ObjectNotFoundExceptionHandler)seh).setObjectMap(map);
			}
	    
	    }
	    
		public void mousePressed(java.awt.event.MouseEvent event) {
	    		// Display the interface..
	    		//
			if (map == null)
			{
				// Runs only while map is null, so the map choice and path are worked out on the
				// first press and reused.
				setPathAndScript();
			}
    			seh.getExceptionDialog().getDialog().setVisible(false);
    			status = FtTools.INSTANCE.getDisplay().callStaticDisplayObjectMap(path,map,true,toid,scriptname);
    			
    			if (status == null) {
    				 seh.getExceptionDialog().getDialog().setVisible(true);
    				 return;
	    		}
	    		
	    		// The wait runs on a new thread so that the mouse handler returns without blocking
	    		// until the map display closes.
	    		Thread t =new Thread(new Runnable() {
	    			 public void run() {
	    			 	status.waitForDisplayToComplete();
	    			 	((ObjectNotFoundExceptionHandler)seh).resetMTO();
	    			 	seh.getExceptionDialog().getDialog().setVisible(true);
	    			 	seh.getExceptionDialog().getDialog().toFront();
	    			 }
    			});
    			t.start();    
		}
	 }
}
