// Stand-in for an ITLM licence (com.ibm.it.rome.xslm.ITLMApplicationLicense). The stand-in
// toolkit only makes refused licences: their status is never 0 (granted).
package com.ibm.it.rome.xslm;

public class ITLMApplicationLicense {
	/** Status of a request the licence server refused. */
	static final int REFUSED = 1;

	ITLMApplicationLicense() {
	}

	public int getStatus() {
		return REFUSED;
	}

	public void release() {
	}
}
