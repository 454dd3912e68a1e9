/*
 * Reports a playback status to a local HTTP service by sending a GET to a URL made of a localhost
 * prefix, a port, a service path and the status. setPlabackWithWebuiStatus builds the URL through
 * getServiceURL, which gets its port from getNativePort. Errors are logged and never thrown to the
 * caller.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlaybackWebuiStatus {
	private static FtDebug debug = new FtDebug("PlaybackWebuiStatus");
	
	private static final String NATIVE_FT_PLAYBACK_SERVICES_HOST = "http://localhost:";
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String APP_JSON = "application/json";
	private static final String GET_METHOD = "GET"; 
	private static final String NATIVE_PLAYBACK_SERVICE = "/ftwebui/playback/";
	private static final String DEFAULT_PORT_VAL = "7080";		
	private static final String NATIVE_PORT_VAL = "";
	
	public static void setPlabackWithWebuiStatus(String status) {
		try {		
			URL url = new URL(getServiceURL(NATIVE_PLAYBACK_SERVICE) + status);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			try {
		    con.setRequestMethod(GET_METHOD);
		    con.setRequestProperty(CONTENT_TYPE, APP_JSON);
		    // Both timeouts are 5000 ms, so a server that does not answer delays the caller for a
		    // bounded time.
		    con.setConnectTimeout(5000);
		    con.setReadTimeout(5000);
		    int httpStatus = con.getResponseCode();
		    debug.debug("setPlabackWithWebuiStatus status code : " + httpStatus);
		    // Codes of 300 and above count as failures; the error body is joined line by line
		    // without separators and logged.
		    if(httpStatus > 299) {
		    	try (InputStreamReader streamReader = new InputStreamReader(con.getErrorStream());
				BufferedReader in = new BufferedReader(streamReader)) {
				String inputLine;
				StringBuffer content = new StringBuffer();
				while ((inputLine = in.readLine()) != null) 
				{ 
					content.append(inputLine); 
				} 
				
				debug.error("Error while setting setPlabackWithWebuiStatus status : " + content.toString());
				in.close(); 			
				}
		    }
		    
			} finally {
		    // Runs even when reading the error body throws.
		    con.disconnect();
			}
		} catch (ConnectException e) {
			debug.error("Connection refused. Server might be down. Ignore that.");
		} 
		catch (Exception e) {			
			debug.error("Some error occured while updating playback with webui status. Ignore that.");
		}
	}

	/**
	 * The service path needs a leading "/" because it is appended directly after the port.
	 */
	public static String getServiceURL(String service) {
		StringBuilder serviceURL = new StringBuilder();
		serviceURL.append(NATIVE_FT_PLAYBACK_SERVICES_HOST).append(getNativePort());
		serviceURL.append(service);		
		return serviceURL.toString();
	}
	
	/**
	 * Returns NATIVE_PORT_VAL when it is non-null and non-empty, otherwise DEFAULT_PORT_VAL.
	 */
	private static String getNativePort() {
		if(NATIVE_PORT_VAL != null && !NATIVE_PORT_VAL.isEmpty()) {
			return NATIVE_PORT_VAL;
		} else {
			return DEFAULT_PORT_VAL;
		}
	}
	
	

}
