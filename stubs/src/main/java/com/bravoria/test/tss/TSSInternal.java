// Stand-in for the test-manager runtime (TSS), a host that is not part of this program: it lets
// the test-manager runner run in this process without a test-manager server.
package com.bravoria.test.tss;

/** Reports script start and end events on standard output, as no test manager receives them. */
public class TSSInternal {
	public static void scriptStart(String name, TSSNamedValue[] values) throws TSSException {
		System.out.println("script start: " + name + describe(values));
	}

	public static void scriptEnd(short verdict, short status, String description, TSSNamedValue[] values)
			throws TSSException {
		System.out.println("script end: verdict " + verdict + ", status " + status + describe(values));
	}

	private static String describe(TSSNamedValue[] values) {
		StringBuilder text = new StringBuilder();
		for (TSSNamedValue value : values)
			text.append(' ').append(value.name).append('=').append(value.value);
		return text.toString();
	}
}
