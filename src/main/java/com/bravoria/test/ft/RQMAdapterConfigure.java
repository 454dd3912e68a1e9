/*
 * Forwards the command-line arguments to RQMAdapterLauncher.callAdapter with a fixed adapter class
 * name.
 */
package com.bravoria.test.ft;

public class RQMAdapterConfigure {

	public static void main(String[] args) {
		RQMAdapterLauncher.callAdapter("com.ibm.rqm.adapter.rft.options.UpdateConnectionInfo", args);
	}

}
