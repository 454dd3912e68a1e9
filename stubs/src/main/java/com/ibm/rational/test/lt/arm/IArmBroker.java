// Stand-in for the performance-test product's ARM API: com.ibm.rational.test.lt.arm.IArmBroker,
// which starts and stops ARM transactions.
package com.ibm.rational.test.lt.arm;

public interface IArmBroker {
	ArmInfo armTransactionStart(ArmInfo parent, String[] names, String[] values, Object correlator, String transName);

	void armTransactionStop(ArmInfo armInfo, int status);
}
