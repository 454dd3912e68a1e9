package com.ibm.rational.test.ft.web;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A small web server on the loopback interface, at OperatingSystem.getWebserverport(), that tells
 * a browser whether a playback is running. It runs only when the install option
 * rational.test.ft.webserver is set, and only while some caller has it enabled.
 */
public class WebServer {

	private static final WebServer instance = new WebServer();
	private static FtDebug debug = new FtDebug("WebServer");

	private HttpServer server = null;
	private int enableCount = 0;

	public static WebServer getInstance() {
		return instance;
	}

	public synchronized void enable() {
		enableCount++;
		if (server != null || !FtInstallOptions.getBooleanOption(FtInstallOptions.WEBSERVER_ENABLEMENT, false)) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					OperatingSystem.getWebserverport()), 0);
			server.createContext("/", exchange -> {
				byte[] body = "playback running".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			});
			server.start();
		} catch (IOException e) {
			debug.error("WebServer: " + e.getMessage());
			server = null;
		}
	}

	public synchronized void disable() {
		if (enableCount > 0) {
			enableCount--;
		}
		if (enableCount == 0 && server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized boolean isEnabled() {
		return enableCount > 0;
	}
}
