// Stand-in for the LUM licence client's answer (com.ibm.LUMClient.LicenseTransaction). The
// stand-in LumClient only makes refusals, which carry no expiration date.
package com.ibm.LUMClient;

public class LicenseTransaction {
	private final long status;

	LicenseTransaction(long status) {
		this.status = status;
	}

	public long getServerStatus() {
		return status;
	}

	public long getExpirationDate() {
		return 0L;
	}
}
