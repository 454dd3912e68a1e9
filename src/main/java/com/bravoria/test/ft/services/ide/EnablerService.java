/*
 * Checks whether the enabler is open in the client and, if it is, asks the user whether to close
 * it, with the question chosen by the caller. A yes closes it and returns true. A no brings it
 * forward and returns false.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;

/**
 * Class containing the "Close Enabler" implementation
 */
public class EnablerService {

	public static final int RECORD = 0;
	public static final int APPCONFIG = 1;

	/**
	 * Asks the user to close the enabler if it is open.
	 * Returns false if the user chose to keep it open.
	 */
	public static boolean ensureEnablerClosed(
		IMessageDialog messageDialog,
		int caller) {

		boolean result = true;
		String message = null;

		rational_ft_client client = FtClientManager.getClient("",false);
		if (client.isEnablerOpen()) {
			// A caller value other than RECORD or APPCONFIG leaves message null, and the dialog
			// receives that null.
			switch (caller) {
				case RECORD :
					message =
						Message.fmt("enablerservice.record_enabler_open");
					break;
				case APPCONFIG :
					message =
						Message.fmt(
							"enablerservice.appconfig_enabler_open");
					break;
				default :
					break;
			}
			if (!messageDialog.askYesNoQuestion(message)) {
				client.activateEnabler();
				result = false;
			} else
				client.closeEnabler();
		}
		return result;
	}

} // Class EnablerService
