package com.ibm.rational.test.ft.log;

/**
 * The verdict of one iteration of a script run (a log result code: 0 fail, 1 warning, 2 pass).
 */
public class IterationVerdict {

	private final String iterationId;
	private final int result;

	public IterationVerdict(String iterationId, int result) {
		this.iterationId = iterationId;
		this.result = result;
	}

	public String getIterationId() {
		return iterationId;
	}

	public int getResult() {
		return result;
	}
}
