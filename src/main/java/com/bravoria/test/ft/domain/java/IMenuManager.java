package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.sys.graphical.Window;

/** 
* Permits Java TestObjects that represent MenuMangers and MenuBarManagers to participate in replay and recording.
*/
public interface IMenuManager {
	/**
	*  Allows a menumanager to process the mouse event
	* @param mouseActionInfo The mouse action information.
	* @param sourceWindow A window from which the event originated
	*/
	void processMouseEvent(IMouseActionInfo mouseActionInfo, Window sourceWindow);
}
