/*
 * Checks whether the application configuration tool is open in the client and, if it is, asks the
 * user whether to close it, with the question chosen by the caller. A yes closes the tool and
 * returns true. A no brings the tool forward and returns false so the caller can stop.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;

/**
 * Class containing the "Close Application Configuration Tool" implementation
 */
public class AppToolService {

	public static final int RECORD = 0;
	public static final int ENABLER = 1;

	/**
	 * Asks the user to close the application configuration tool if it is open.
	 * Returns false if the user chose to keep it open.
	 */
	public static boolean ensureAppToolClosed(
		IMessageDialog messageDialog,
		int caller) {

		boolean result = true;
		String message = null;

		// The client is requested with an empty datastore name, so this check does not depend on
		// any datastore of the caller.
		rational_ft_client client = FtClientManager.getClient("",false);
		if (client.isAppConfigToolOpen()) {
			// A caller value other than RECORD or ENABLER leaves message null, and that null is
			// what the dialog receives.
			switch (caller) {
				case RECORD :
					message =
						Message.fmt("apptoolservice.record_apptool_open");
					break;
				case ENABLER :
					message =
						Message.fmt("apptoolservice.enabler_apptool_open");
					break;
				default :
					break;
			}
			if (!messageDialog.askYesNoQuestion(message)) {
				client.activateAppConfigTool();
				result = false;
			} else
				client.closeAppConfigTool();
		}
		return result;
	}

} // Class AppToolService
