// Stand-in for the performance-test product's ARM (Application Response Measurement) API:
// com.ibm.rational.test.lt.arm.IArmable, a part that reports ARM transactions for an application.
package com.ibm.rational.test.lt.arm;

public interface IArmable {
	void setApplicationName(String appName);

	String getApplicationName();

	void setArmInfo(ArmInfo armInfo);
}
