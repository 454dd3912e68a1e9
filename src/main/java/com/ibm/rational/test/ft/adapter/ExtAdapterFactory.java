/*
 * Maps an execution mode to an external adapter with a case-sensitive match: "rtw" gives an
 * RtwExtAdapter and "rqm" gives an RqmAdapterUtil built with the args, while a null or unknown
 * mode gives null.
 */
package com.ibm.rational.test.ft.adapter;

import com.ibm.rational.test.ft.clientbase.IExtAdapter;

public final class ExtAdapterFactory {
	
	private static final String RQM = "rqm";
	private static final String RTW = "rtw";

	public static IExtAdapter getExternalAdapter(String execMode, String args) {
		if (execMode == null) {
			return null;
		}
		if (RTW.equals(execMode)) {
			return new RtwExtAdapter();
		}
		if (RQM.equals(execMode)) {
			return new RqmAdapterUtil(execMode, args);
		}
		return null;
	}

}
