// Stand-in for the ITLM licence toolkit (com.ibm.it.rome.xslm.ITLMApplicationToolkit). No
// licence server is reachable: every request comes back refused.
package com.ibm.it.rome.xslm;

public class ITLMApplicationToolkit {
	public static ITLMApplicationToolkit getInstance(String logFile, String cryptoLib, int logInterval) {
		return new ITLMApplicationToolkit();
	}

	public ITLMApplicationLicense requestBasicLicense(String publisherId, byte[] productId, byte[] versionId,
			byte[] featureId, String userInfo) {
		return new ITLMApplicationLicense();
	}
}
