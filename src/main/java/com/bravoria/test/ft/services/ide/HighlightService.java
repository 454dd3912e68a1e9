/*
 * Asks the client to highlight a test object, and if that throws, offers to open the application
 * editor.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;

public class HighlightService {

	private IMessageDialog messageDialog;
	private IRational_ide ide;

	private HighlightService() {
	}

	public HighlightService(IRational_ide ide, IMessageDialog messageDialog) {
		this.messageDialog = messageDialog;
		this.ide = ide;

	}

	/**
	 * @param datastore
	 * @param selected
	 * @param testObjectStringVal
	 */
	public void run(
		String datastore,
		String selected,
		String testObjectStringVal) {

		// Any exception from getting the client or from highlighting leads to the prompt. On yes,
		// the IDE is marked as started before the application editor is opened through a client
		// fetched with an empty datastore name.
		try {
			rational_ft_client client = FtClientManager.getClient(datastore,false);
			client.highlight(selected, testObjectStringVal, true);
		} 
		catch (Exception e) {
			if(messageDialog.askYesNoQuestion(Message.fmt("wsw.highlighttestobjectaction.noapp")))
			{
				ide.setOperationStarted();
				// we have already attempted to connect at this point
				rational_ft_client client = FtClientManager.getClient("",false);
				client.editApplications(null, true);
			}
		}
	}
}
