// Stand-in for the test-manager runtime (TSS), a host that is not part of this program: it lets
// the test-manager runner run in this process without a test-manager server.
package com.bravoria.test.tss;

public class TSSNamedValue {
	public String name;
	public String value;
}
