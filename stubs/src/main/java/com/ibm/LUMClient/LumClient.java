// Stand-in for the LUM licence client (com.ibm.LUMClient.LumClient). No licence server is
// reachable: every session and every licence request is refused.
package com.ibm.LUMClient;

public class LumClient {
	/** Status a LUM server gives when it holds no licence for the product. */
	static final long LIC_NOT_FOUND = 0x1d090001L;

	public static LumClient getLumClient() {
		return new LumClient();
	}

	public LicenseTransaction initSession(String vendorId) {
		return new LicenseTransaction(LIC_NOT_FOUND);
	}

	public LicenseTransaction requestLicense(int version, int productId, String productVersion, int units, int duration,
			boolean queue, String user, String group, byte[] extData, String host, String project, String comment) {
		return new LicenseTransaction(LIC_NOT_FOUND);
	}
}
