// Stand-in for the test-manager runtime (TSS), a host that is not part of this program: it lets
// the test-manager runner run in this process without a test-manager server.
package com.bravoria.test.tss;

/** A holder through which a call hands back an int. */
public class TSSInteger {
	private int value;

	public TSSInteger(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
