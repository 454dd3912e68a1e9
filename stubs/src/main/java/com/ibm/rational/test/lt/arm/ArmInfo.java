// Stand-in for the performance-test product's ARM API: com.ibm.rational.test.lt.arm.ArmInfo, one
// ARM transaction (name, parent, good/failed state, start and stop times).
package com.ibm.rational.test.lt.arm;

public class ArmInfo {
	private final ArmInfo parent;
	private final String transName;
	private boolean status = true;
	private final long startTime = System.currentTimeMillis();
	private long stopTime;
	private int stopStatus;

	ArmInfo(ArmInfo parent, String transName) {
		this.parent = parent;
		this.transName = transName;
	}

	public String getTransName() {
		return transName;
	}

	/** true while the transaction has not failed. */
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	void stop(int stopStatus) {
		this.stopStatus = stopStatus;
		this.stopTime = System.currentTimeMillis();
	}

	public String toString() {
		return (parent != null ? parent + "/" : "") + transName + (stopTime != 0 ? " [" + stopStatus + ", " + (stopTime - startTime) + " ms]" : "");
	}
}
