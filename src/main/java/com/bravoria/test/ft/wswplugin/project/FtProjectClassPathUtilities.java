/*
 * Removes a fixed set of Eclipse JDT classpath variables, namely the RATIONAL_FT library roots and
 * the JRE names, along with the variable named by each registered project classpath provider.
 * removeRationalFtVars is the single entry point. It sends each name through
 * removeClasspathVariable, which asks JavaCore whether the variable is defined before removing it.
 * A static flag shared by all callers lets the work run once per class load, and later calls
 * return at once.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.ibm.rational.test.ft.clientbase.IProjectCPWrapper;
import com.ibm.rational.test.ft.clientbase.ProjectClassPathManager;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaCore;

/**
 * Makes sure that the RATIONAL_* and JRE_* classpath variables, as well as those of the
 * registered project classpath providers, have been removed.
 */
public class FtProjectClassPathUtilities {
	public static final String	RATIONAL_FT_LIB						= "RATIONAL_FT_LIB";
	public static final String	RATIONAL_FT_SRC						= "RATIONAL_FT_SRC";
	public static final String	RATIONAL_FT_SRCROOT					= "RATIONAL_FT_SRCROOT";

	// utility classes: 	
	public static final String	RATIONAL_FT_UTIL					= "RATIONAL_FT_UTIL";
	public static final String	RATIONAL_FT_UTIL_SRC				= "RATIONAL_FT_UTIL_SRC";
	public static final String	RATIONAL_FT_UTIL_SRCROOT			= "RATIONAL_FT_UTIL_SRCROOT";
	
	public static final String	RATIONAL_TSS_LIB					= "RATIONAL_TSS_LIB"; 
	
	public static final String	RATIONAL_FT_DATAPOOL_LIB    		= "RATIONAL_FT_DATAPOOL_LIB";
	
	public static final String	RATIONAL_API_LIB					= "RATIONAL_API_LIB";
	public static final String	RATIONAL_API_SRC					= "RATIONAL_API_SRC";
	public static final String	RATIONAL_API_SRCROOT				= "RATIONAL_API_SRCROOT";

	/**
	 *  Auto Base
	 */
	public static final String	RATIONAL_FT_AUTBASE					= "RATIONAL_FT_AUTBASE";
	public static final String	RATIOANAL_FT_AUTBASE_SRC			= "RATIONAL_FT_AUTBASE_SRC";
	public static final String	RATIONAL_FT_AUTBASE_SRCROOT			= "RATIONAL_FT_AUTBASE_SRCROOT";
	
	/**
	 *  Proxies
	 */
	public static final String	RATIONAL_FT_DOMAINPROXIES			= "RATIONAL_FT_DOMAINPROXIES";
	public static final String	RATIONAL_FT_DOMAINPROXIES_SRC		= "RATIONAL_FT_DOMAINPROXIES_SRC";
	public static final String	RATIONAL_FT_DOMAINPROXIES_SRCROOT	= "RATIONAL_FT_DOMAINPROXIES_SRCROOT";

	// JRE variables
	public static final String	JRE_LIB								= "JRE_LIB";
	public static final String	RATIONAL_FT_JRE_LIB					= "RATIONAL_FT_JRE_LIB";
	public static final String	JRE_SRC								= "JRE_SRC";
	public static final String	JRE_SRCROOT							= "JRE_SRCROOT";
	
	/**
	 *  The JRE lib jars 
	 */
	public static final String JRE_LIB_CORE = "JRE_LIB_CORE";
	public static final String JRE_LIB_RESOURCE = "JRE_LIB_RESOURCE";
	public static final String JRE_LIB_SECURITY = "JRE_LIB_SECURITY";
	public static final String JRE_LIB_GRAPHICS = "JRE_LIB_GRAPHICS";
	public static final String JRE_LIB_SERVER = "JRE_LIB_SERVER";
	public static final String JRE_LIB_XML = "JRE_LIB_XML";
	
	
	/**
	 * Debug channel for the "project" area; nothing in this class writes to it.
	 */
	private static FtDebug debug = new FtDebug("project");
	/**
	 * Indicates if the Ft project classpath has been already verified or not.
	 */
	private static boolean isCPVerified = false;

	public static void removeRationalFtVars() {
		
		// The flag is set only after every removal has finished, so a call that throws partway
		// through leaves it false and the next call runs the whole list again.
		if(isCPVerified)
			return;
		
		// Only the main variable of each RATIONAL_FT group is removed; the matching _SRC and
		// _SRCROOT names are not passed here.
		removeClasspathVariable (RATIONAL_FT_LIB);
		removeClasspathVariable (RATIONAL_FT_UTIL);
		removeClasspathVariable (RATIONAL_FT_AUTBASE);
		removeClasspathVariable (RATIONAL_FT_DOMAINPROXIES);
		 // Both the plain JRE names and the RATIONAL_FT_JRE_LIB variant are removed, followed by
		 // the six JRE_LIB_* jar variables.
		 removeClasspathVariable (JRE_LIB);
		 removeClasspathVariable (RATIONAL_FT_JRE_LIB);
		 removeClasspathVariable (JRE_SRC);
		 removeClasspathVariable (JRE_SRCROOT);
		
		 removeClasspathVariable(JRE_LIB_CORE);
		 removeClasspathVariable(JRE_LIB_RESOURCE);
		 removeClasspathVariable(JRE_LIB_SECURITY);
		 removeClasspathVariable(JRE_LIB_GRAPHICS);
		 removeClasspathVariable(JRE_LIB_SERVER);
		 removeClasspathVariable(JRE_LIB_XML);
		 
		// Remove the classpath variables of the registered project classpath providers
		ArrayList <IProjectCPWrapper> projectClassPathProviders = ProjectClassPathManager.getProjectClassPathProviders();
		// The size is read once before the loop, and each provider contributes exactly one
		// variable name.
		int size = projectClassPathProviders.size();
		for(int i=0; i< size ; i++)
		{
			IProjectCPWrapper ftProjectPath = projectClassPathProviders.get(i);
			removeClasspathVariable(ftProjectPath.getPathTypeName());
		}
			
		isCPVerified = true;		
	}
	
	private static void removeClasspathVariable(String ftType) {
    
		// A null name is ignored, so a provider whose getPathTypeName returns null passes through
		// the loop without effect.
		if (ftType == null)
			return;
    
		IPath classPathVariable = JavaCore.getClasspathVariable(ftType);
      
		// Removal happens only for a name that currently resolves to a path; a name that was never
		// defined costs one lookup and nothing else.
		if (classPathVariable != null) {
    	  // The null second argument passes no progress monitor to JavaCore.
    	  JavaCore.removeClasspathVariable(ftType, null);
		}
	}

};
