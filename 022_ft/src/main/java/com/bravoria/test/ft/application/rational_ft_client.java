/*
 * Forwards compileScript requests, with a script name and language, to a client object from
 * another classloader. It looks the method up by reflection on every call and traces any failure
 * instead of throwing it.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.SimpleDebug;

import java.lang.reflect.Method;

/*
 *  Wraps an ft client object from another classloader and calls it through java.lang.reflect.
 */
public class rational_ft_client {

	/**
	 * Held as Object because its class belongs to another classloader.
	 */
	private Object ft_client_from_other_classloader;
	
	
	/// CONSTRUCTOR /////////////////////////////////////////////////////////////////////
	public rational_ft_client (Object ft_client_obj){
		ft_client_from_other_classloader = ft_client_obj;
	}
	
	/// PUBLIC METHODS //////////////////////////////////////////////////////////////////
	public void compileScript(String scriptName, String language) {
		try {
			Class ftClientClass = ft_client_from_other_classloader.getClass();
			Method method = ftClientClass.getMethod("compileScript", new Class[]{ String.class, String.class });
			method.invoke(ft_client_from_other_classloader, new Object[]{ scriptName, language });
		} catch (Exception e) {
			SimpleDebug.trace("rational_ide_client: openFile exception: " + e);
		}
	}	
}
