/*
 * Computes the javadoc location classpath attribute for a help bundle's ApiReference entry at most
 * once, and keeps it in static fields shared by every subclass. getAPIDocLocation asks
 * getApidocLocation for the file path, turns it into a jar:file: URL and wraps the URL in a
 * one-element attribute array.
 */
package com.ibm.rational.test.ft.project;

import com.bravoria.test.ft.util.FtDebug;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;

public abstract class FtProjectContainer extends ClasspathContainerInitializer {

	protected static FtDebug debug = new FtDebug("test");
	protected static IClasspathAttribute[] docLocation = null;
	/**
	 * Set on both outcomes, so a missing bundle or entry yields null on every later call without
	 * looking again.
	 */
	private static boolean isInitialized = false;
	
	protected static IClasspathAttribute[] getAPIDocLocation(){
		if(isInitialized)
			return docLocation;
		String apiDocPath = getApidocLocation();
		String docjarPath = null;
		if(apiDocPath !=null ){
			// The resolved path is appended directly after "jar:file:/"; if the URL is malformed,
			// the error is only logged.
			String djarPath = "jar:file:/"+apiDocPath;
			try {
				docjarPath = new URL(djarPath).toExternalForm();
			} catch (MalformedURLException e1) {
				debug.stackTrace("Error in obtaining api doc path", e1, 0);
			}
			isInitialized = true;
			docLocation = new IClasspathAttribute[] {JavaCore.newClasspathAttribute("javadoc_location", docjarPath)};
			return docLocation;
		} else {
			isInitialized = true;
			return null;
		}
	}
	
	private static String getApidocLocation() {
		String datapoolJarLocation = null;
		Bundle bundle = Platform.getBundle("com.bravoria.test.ft.api.help");
		if (bundle != null) {
			URL datapoolURL = bundle.getEntry("ApiReference");
			if (datapoolURL != null) {
				try {
					// Any failure while resolving or trimming the URL is swallowed and leaves the
					// location null.
					datapoolJarLocation = Platform.resolve(datapoolURL).getFile();
					// Strip the leading "file:" and the trailing character
					datapoolJarLocation = datapoolJarLocation.substring(5, datapoolJarLocation.length()-1);
				} catch (Exception e){
				}
			}
		}
		return datapoolJarLocation;
		
	}

}
