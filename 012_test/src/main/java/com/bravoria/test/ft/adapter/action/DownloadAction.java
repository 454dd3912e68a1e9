/*
 * Forwards a file-download request as adapter message type 4 through the shared AdapterUtil.
 * Because isSynchronized returns true, runInner runs it on the caller's thread.
 */
package com.bravoria.test.ft.adapter.action;

import com.bravoria.test.ft.adapter.comm.AdapterUtil;

public class DownloadAction extends AdapterAction {
	private String args = null;

	public DownloadAction(String args) {
		this.args = args;
	}
 
	public boolean isSynchronized() {
		return true;
	}
	
	public void run() {
		if (args != null) {
			// message type 4: download file
			AdapterUtil.getAdapterUtil().send(4, args);
		}
	}
}
