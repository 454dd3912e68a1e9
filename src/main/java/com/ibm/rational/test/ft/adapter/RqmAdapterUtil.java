/*
 * Adapter for playback under the rqm mode. The constructor decides once whether it is active.
 * start then sets up the playback side of the channel and its receiver, and in download mode
 * registers this object as the IDownloadFiles service, which stop removes. While active, download
 * sends one request per file name, and setOutputVariables serializes the variables to XML and
 * sends them in chunks, each action running through runInner. The object from getProcessAction
 * runs a StopAction for command 0 and ignores every other command.
 */
package com.ibm.rational.test.ft.adapter;

import com.ibm.rational.test.ft.clientbase.IExtAdapter;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.adapter.action.DownloadAction;
import com.bravoria.test.ft.adapter.action.GetVariablesSendAction;
import com.bravoria.test.ft.adapter.action.IAdapterAction;
import com.bravoria.test.ft.adapter.action.StopAction;
import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IProcessAction;
import com.bravoria.test.ft.adapter.util.XmlUtil;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.util.ServiceBroker;

import java.util.HashMap;

public class RqmAdapterUtil extends AdapterUtil implements IDownloadFiles, IExtAdapter {
	private boolean isRQM = false;
	private boolean downloadFiles = false;
	private IProcessAction ipa = null;

	public RqmAdapterUtil(String adptType, String adptArgs) {
		super(adptType, adptArgs);
		verifyType();
	}

	public void init(ICommandLineParams cliParamx) {
		// No-op
	}

	private void verifyType() {
		String adType = this.getAdapterType();
		String adArgs = this.getAdapterArgs();
		// The type match ignores case. The adapter stays inactive when an IDE client reports the
		// type vsnet.
		if (adType != null && adType.equalsIgnoreCase("rqm")) {
			//Don't run as RQM adapter if we are running in VisualStudio
			IRational_ide ide = rational_ft_impl.getIDEClient();
			if (ide != null && ide.getIDEType().equalsIgnoreCase("vsnet")) {
				isRQM = false;
			} else {
				//determine if we are going to actually download the files
				if (adArgs != null && adArgs.equalsIgnoreCase("download")) {
					this.downloadFiles = true;
				}
				isRQM = true;
			}
		}
		
	}

	public void start() {
		if (isRQM) {
			super.init(IAdapterCommon.PROCESS_TYPE.RFT_PLAYBACK);
			super.startReceiver();
			if (this.downloadFiles) {
				//register so we can download files.
				ServiceBroker.getServiceBroker().provideService(IDownloadFiles.class.getName(), this);
			}
		}
		return;
	}

	/**
	 * The result starts true and is never reassigned, so the caller gets true whether the adapter
	 * is inactive, the list is null or empty, or requests were sent.
	 */
	public synchronized boolean download(String[] fileList) {
		boolean result = true;
		if (isRQM) {
			if (fileList != null && fileList.length > 0) {
				for (int i = 0; i < fileList.length; i++) {
					com.bravoria.test.ft.adapter.action.DownloadAction downloadAction = new com.bravoria.test.ft.adapter.action.DownloadAction(fileList[i], this);
					downloadAction.runInner();
				}
			}
		}
		return result;
		
	}
	
	public void setOutputVariables(HashMap<String, Object> outputVars, RationalTestScript rts) {
		if (isRQM) {
			// A null or empty map sends nothing, so not even the START and END frame goes out.
			if (outputVars != null && outputVars.size() > 0) {
				String outputVarXml = XmlUtil.getInstance().serialize(outputVars);
				com.bravoria.test.ft.adapter.action.GetVariablesSendAction getVariablesSendAction = new com.bravoria.test.ft.adapter.action.GetVariablesSendAction(outputVarXml, this);
				getVariablesSendAction.runInner();
			}
		}
	}

	public void stop() {
		if (isRQM) {
			// Removal runs whenever the adapter is active, whether or not download mode registered
			// the service.
			ServiceBroker.getServiceBroker().removeService(IDownloadFiles.class.getName());
		}		
	}

	public IProcessAction getProcessAction() {
		// Created on first call and reused by every later call.
		if (ipa == null) {
			ipa = new FtRqmProcessAction();
		}
		return ipa;
	}
	
	private class FtRqmProcessAction implements IProcessAction {

		@Override
		public void processMessage(int command, String args) {
			IAdapterAction action = null;
			
			switch (command) {
			
			// Command 0 stops playback and aborts the test; any other value leaves action null, so
			// nothing runs.
			case 0:
				action = new com.bravoria.test.ft.adapter.action.StopAction(args);
				break;
			}
			if (action != null) {
				action.runInner();
			}
		}

	}

}
