/*
 * Launches the comparator as a separate Java process from log-page values. exec turns empty or
 * "null" file values into null and resolves the rest against the log directory's parent. It also
 * derives a datastore name from the log directory, then runs the argument array from
 * getJavaCommandArgs inside a privileged action. The install directory comes from an environment
 * variable and is kept in a static field shared by getJava and both command builders. Errors are
 * printed to standard output, not thrown.
 */
package com.ibm.rational.test.ft.applets;

import java.applet.Applet;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class LogAppletHelper
{
	
	public static void exec(Applet applet, String whichFunction, final String baseline, String actualX, String actualY, final String logDir)
	{
	        
		try
		{
			System.out.println("The LogDir  is : "+logDir);
		    // A null logDir throws a NullPointerException here, which the outer catch prints.
		    String datastore = getDatastoreFromLogDirectory(logDir);
		    
			System.out.println("The Datastore is : "+datastore);
			
		       
		    // Empty strings and the literal text "null" both count as absent, so they are never
		    // resolved into file names.
		    if(actualX != null && (actualX.length() == 0 || actualX.equals("null")))
				actualX = null;
			if(actualY != null && (actualY.length() == 0 || actualY.equals("null")))
				actualY = null;
            
			if(actualX != null)
			{
				actualX = getFileName(logDir,actualX);
			}
			if(actualY != null)
			{
				actualY = getFileName(logDir,actualY);
			}
            
            // cmdLine is only printed below; the process is started from cmdArgs, where each path
            // stays one argument even if it contains spaces.
            final String cmdLine = getJavaCommandLine(datastore, baseline, actualX, actualY);
            final String[] cmdArgs = getJavaCommandArgs(datastore, baseline, actualX, actualY);

            // Both builders return null when baseline and both file values are null, or when no
            // install directory is found.
            if (cmdLine == null || cmdArgs == null) {
                System.out.println("Couldnot get the commandline to execute , VP comparator can't be launched");
            	return;
            }
            
            System.out.println("cmdLine to exec:" +cmdLine);
            // Exceptions from exec are printed inside run and never reach the outer catch.
            AccessController.doPrivileged(
                    new PrivilegedAction() {
                      public Object run() {
                    	  try {
                    		  Runtime rt = Runtime.getRuntime();
                    	      rt.exec(cmdArgs);
                    	  }
                    	  catch (Exception e) {
                    		  System.out.println("Exception while setting the system properties" +e.toString());
                    	  }
                          return null;
                      }
                    }
                  );


          
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
	
	private static String getDatastoreFromLogDirectory(String logDir){

		String datastore = null;
	    
	    // The datastore is the text between the seventh character and the last "_logs", e.g.
	    // "abcdefgProj_logs/run" gives "Proj"; if "_logs" starts before index 7, substring throws.
	    int i = logDir.lastIndexOf("_logs");
		if(i >= 0)
		{    
			datastore =  logDir.substring(7,i);
		} else {
			System.out.println("Could not get datastore from the logDir");
		}

		return datastore;
		
	}


	/**
	 * Get the Java command line to compare or display the specified expected and actual files
	 * @param datastore 
	 * @param baseline 
     * @param actualX the expected file
     * @param actualY the actual file, or null to only display the expected file
	 * @return String
	 */
	public static String getJavaCommandLine(String datastore, String baseline, String actualX, String actualY)
	{
		if (baseline == null && actualX == null && actualY == null)
			return null;
        
		// Each value is wrapped in double quotes so the single string stays readable as one
		// command when printed.
		StringBuffer cl = new StringBuffer("\"");
        String installedJava = getJava();
        if(installedJava == null)
        	return null;
        
		cl.append(installedJava); 
		cl.append("\" -classpath \"");
		String installDir = getInstallDir();
		cl.append(installDir+"/rational_ft.jar");
		cl.append("\" com.bravoria.test.ft.rational_ft ");
		
        if(datastore != null && !datastore.equals("null"))
        {
        	cl.append("-datastore \"");
        	cl.append(datastore);
        	cl.append("\" ");
        }
        
        if(baseline != null)
        {
        	cl.append("-baseline \"");
        	cl.append(baseline);
        	cl.append("\" ");
        }
        
		// Show one or compare two
		if (actualY == null)
        {
            cl.append("-display \"");
        }
        else
        {
    		cl.append("-compare \"");
        }
		
		cl.append(actualX);

        if(actualY != null)
        {
    		cl.append("\" \"");
            cl.append(actualY);
        }
        cl.append("\"");
		
		return cl.toString();
	}
	
	private static String[] getJavaCommandArgs(String datastore, String baseline, String actualX, String actualY)
	{
		if (baseline == null && actualX == null && actualY == null)
			return null;
		String installedJava = getJava();
		if(installedJava == null)
			return null;
		// Builds the same arguments as getJavaCommandLine in the same order, but unquoted, because
		// each list element reaches the process as a separate argument.
		java.util.List args = new java.util.ArrayList();
		args.add(installedJava);
		args.add("-classpath");
		args.add(getInstallDir()+"/rational_ft.jar");
		args.add("com.bravoria.test.ft.rational_ft");
		if(datastore != null && !datastore.equals("null"))
		{
			args.add("-datastore");
			args.add(datastore);
		}
		if(baseline != null)
		{
			args.add("-baseline");
			args.add(baseline);
		}
		args.add(actualY == null ? "-display" : "-compare");
		// String.valueOf turns a null actualX into the text "null" instead of failing.
		args.add(String.valueOf(actualX));
		if(actualY != null)
			args.add(actualY);
		return (String[]) args.toArray(new String[args.size()]);
	}
	
	private static String getInstallDir(){
		// Only a non-null value is reused; if the variable is unset, every call reads the
		// environment again.
		if(theInstallDir != null)
			return theInstallDir;
	        
		try {
			AccessController.doPrivileged(
					new PrivilegedAction() {
						public Object run() {
							theInstallDir =  System.getenv("IBM_RATIONAL_RFT_INSTALL_DIR");
							return null;
						}
					}
			);
		}
		catch (Exception e) {
			System.out.println("Could not get IBM_RATIONAL_RFT_INSTALL_DIR,possibly java.policy file needs to be updated");
		}

		System.out.println("RFTInstallDir: " +theInstallDir);
		return theInstallDir;
	}
	
    private static String theInstallDir = null;
	private static String getJava(){
		String installedJava = getInstallDir();
		// Removes the last 21 characters of the install directory before appending the javaw path,
		// e.g. a 30-character directory keeps its first 9; a shorter one throws
		// StringIndexOutOfBoundsException.
		if(installedJava != null)
		   installedJava = installedJava.substring(0, installedJava.length() - 21);
		
		if(installedJava != null)
		  installedJava += "\\jdk\\jre\\bin\\javaw";
		System.out.println("InstalledJava:"+installedJava);
		return installedJava;
	}
	
	/* 
	 * Turn relative filenames into absolute filenames based on the 
	 * project currently being viewed.  All of the result/data files are
	 * located relative to this.
	 */
	private static String getFileName(String project, String fileName) {
		if (fileName == null)
			return null;
		
		File projectFile = null;
		String path = null;
		if (project != null)
		{
			projectFile = new File(project);
			// getParentFile returns null for a single-component path such as "logs", which makes
			// this line throw a NullPointerException.
			path = projectFile.getParentFile().getPath();
		}
		
		if(path != null)
		{
			File inF = new File(path,fileName);
			String out =  inF.getPath();
			// Drops the first six characters of the joined path, e.g. "abcdef/x/a.txt" becomes
			// "/x/a.txt"; a path shorter than six characters throws.
			return  out.substring(6, out.length());
		}
		return null;
	}

	
}
