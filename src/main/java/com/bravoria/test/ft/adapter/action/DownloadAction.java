package com.bravoria.test.ft.adapter.action;

import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IProcessAction;

public class DownloadAction extends AdapterAction {
	private String args;

	private AdapterUtil adptUtil = null;

	public DownloadAction(String args, AdapterUtil adapterUtil) {
		super();
		this.args = args;
		this.adptUtil = adapterUtil;
	}

	public boolean isSynchronized() {
		return true;
	}

	/**
	 * A null file name sends nothing. The DOWNLOAD_FILE command goes to the RQM adapter process.
	 */
	public void run() {
		if (args != null) {
			adptUtil.send(IProcessAction.DOWNLOAD_FILE, args,
					IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
		}
	}
}
