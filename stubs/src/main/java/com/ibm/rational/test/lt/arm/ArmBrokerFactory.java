// Stand-in for the performance-test product's ARM API: com.ibm.rational.test.lt.arm.ArmBrokerFactory.
// No ARM agent runs here: the broker keeps the transactions in the process and times them.
package com.ibm.rational.test.lt.arm;

public class ArmBrokerFactory {
	private static final IArmBroker BROKER = new IArmBroker() {
		public ArmInfo armTransactionStart(ArmInfo parent, String[] names, String[] values, Object correlator, String transName) {
			return new ArmInfo(parent, transName);
		}

		public void armTransactionStop(ArmInfo armInfo, int status) {
			armInfo.stop(status);
		}
	};

	public static IArmBroker getArmBrokerImpl() {
		return BROKER;
	}
}
