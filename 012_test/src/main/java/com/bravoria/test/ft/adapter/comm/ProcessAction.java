/*
 * Maps an incoming command number to an action: 0 builds a StopAction, 4 a DownloadAction, and any
 * other number is ignored. The chosen action starts through runInner.
 */
package com.bravoria.test.ft.adapter.comm;

import com.bravoria.test.ft.adapter.action.DownloadAction;
import com.bravoria.test.ft.adapter.action.IAdapterAction;
import com.bravoria.test.ft.adapter.action.StopAction;

public class ProcessAction implements IProcessAction {

	public void processMessage(int command, String args) {
		IAdapterAction action = null;
		switch (command) {
		case 0: // stop running
			action = new StopAction(args);
			break;
		case 4: // download file
			action = new DownloadAction(args);
			break;

		}
		if (action != null) {
			action.runInner();
		}
	}
}
