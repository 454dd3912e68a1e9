/*
 * Forwards IDE requests to an IDE client object from another classloader: opening a file
 * (optionally at a line), and creating or recording a script. Each method looks up the same-named
 * public method by exact parameter types on every call and invokes it. Any failure, including a
 * missing method, is traced and swallowed.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.SimpleDebug;

import java.lang.reflect.Method;

/*
 *  Wraps an IDE client object from another classloader and calls it through java.lang.reflect.
 */
public class rational_ide_client {

	/**
	 * Held as Object since its class is loaded by another classloader and cannot be referenced
	 * here by type.
	 */
	private Object ide_client_from_other_classloader;
	
	
	/// CONSTRUCTOR /////////////////////////////////////////////////////////////////////
	public rational_ide_client (Object ide_client){
		ide_client_from_other_classloader = ide_client;
	}
	
	/// PUBLIC METHODS //////////////////////////////////////////////////////////////////
	public void openFile(String fileName) {
		try {
			Class ideClientClass = ide_client_from_other_classloader.getClass();
			Method method = ideClientClass.getMethod("openFile", new Class[]{ String.class });
			method.invoke(ide_client_from_other_classloader, new Object[]{ fileName });
		} catch (Exception e) {
			SimpleDebug.trace("rational_ide_client: openFile exception: " + e);
		}
	}

	public void openFile(String fileName, int lineNumber) {
		try {
			Class ideClientClass = ide_client_from_other_classloader.getClass();
			// Uses the primitive int type, so the target must declare an int parameter, not
			// Integer.
			Method method = ideClientClass.getMethod("openFile", new Class[]{ String.class, int.class });
			// The line number is boxed because invoke takes an Object array; reflection unboxes it
			// for the int parameter.
			method.invoke(ide_client_from_other_classloader, new Object[]{ fileName, new Integer(lineNumber) });
		} catch (Exception e) {
			SimpleDebug.trace("rational_ide_client: openFile exception: " + e);
		}
	}
	
	public void createNewScript(String datastore) {
		try {
			Class ideClientClass = ide_client_from_other_classloader.getClass();
			Method method = ideClientClass.getMethod("createNewScript", new Class[]{ String.class });
			method.invoke(ide_client_from_other_classloader, new Object[]{ datastore });
		} catch (Exception e) {
			SimpleDebug.trace("rational_ide_client: createNewScript exception: " + e);
		}
	}
	
	public void recordNewScript(String datastore, String script) {
		try {
			Class ideClientClass = ide_client_from_other_classloader.getClass();
			Method method = ideClientClass.getMethod("recordNewScript", new Class[]{ String.class, String.class });
			method.invoke(ide_client_from_other_classloader, new Object[]{ datastore, script });
		} catch (Exception e) {
			SimpleDebug.trace("rational_ide_client: recordNewScript exception: " + e);
		}
	}
	
}
