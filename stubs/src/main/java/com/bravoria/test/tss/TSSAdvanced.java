// Stand-in for the test-manager runtime (TSS), a host that is not part of this program: it lets
// the test-manager runner run in this process without a test-manager server.
package com.bravoria.test.tss;

import java.util.HashMap;
import java.util.Map;

public class TSSAdvanced {
	private static final Map<Integer, String> internalVars = new HashMap<>();

	public static void internalVarSetString(int id, String value) throws TSSException {
		internalVars.put(id, value);
	}
}
