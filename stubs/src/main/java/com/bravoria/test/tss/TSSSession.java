// Stand-in for the test-manager runtime (TSS), a host that is not part of this program: it lets
// the test-manager runner run in this process without a test-manager server.
package com.bravoria.test.tss;

import java.util.HashMap;
import java.util.Map;

/** Keeps the session's context values in this process; no server is started. */
public class TSSSession {
	private static final Map<Integer, String> contexts = new HashMap<>();
	private static int serverPort = -1;

	public static void serverStart(TSSInteger port) throws TSSException {
		if (serverPort != -1)
			throw new TSSException("session server already started on port " + serverPort);
		serverPort = port.getValue();
	}

	public static void serverStop(int port) throws TSSException {
		if (port != serverPort)
			throw new TSSException("no session server on port " + port);
		serverPort = -1;
	}

	public static void context(int id, String value) throws TSSException {
		contexts.put(id, value);
	}

	public static void shutdown() throws TSSException {
		contexts.clear();
	}
}
