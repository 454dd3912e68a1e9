/*
 * Launches a separate Java process that runs the rational_ft class from the FT jar, either to
 * display one file or to compare two. exec derives a datastore from the log directory path and
 * resolves the left and right names against that directory's parent. It passes them to
 * getJavaCommand, which finds javaw through getJava and the cached install directory.
 * getJavaCommandLine builds the same arguments as one quoted string.
 */
package com.bravoria.test.ft.bootstrap;

import com.bravoria.test.ft.util.BootstrapUtils;
import com.bravoria.test.ft.util.JavaSystemUtils;

import java.applet.Applet;
import java.io.File;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;

public class LogAppletHelper {

	/**
	 * Returns only after the child process exits. Any exception, including a failed start, is
	 * printed and not rethrown. Null, empty and the text "null" all count as an absent left or
	 * right.
	 */
	public static void exec(Applet applet, String messageName, String baseline, String left, String right, String logDir) {

		Runtime runtime = Runtime.getRuntime();

		try {
			System.out.println("The LogDir  is : "+logDir );
			String datastore = getDatastoreFromLogDirectory(logDir);
			
          	System.out.println("The Datastore is : "+datastore);
          	//Check if the left and right is not null
          	String leftFile = null ;
          	String rightFile = null ; 
          	if(left!=null && left.length()!=0 && !left.equals("null"))
          	{
          		leftFile = getFileName(logDir, left);
          	}	
          	if(right!= null && right.length()!=0 && !right.equals("null"))
          	{
          		rightFile = getFileName(logDir, right);
          	}	
      		// left becomes expected and right becomes actual, so left alone yields -display and
      		// both yield -compare. Null comes back when baseline, left and right are all absent,
      		// or when javaw is not found.
      		List<String> cmdLine = getJavaCommand(datastore, baseline, leftFile, rightFile);
      			
          	
			if (cmdLine == null) {
				System.out.println("Couldnot get the commandline to execute , VP comparator can't be launched");
				
				return;		  	
			}
			
          	System.out.println("cmdLine :" +cmdLine);
          	 ProcessBuilder processBuilder = new ProcessBuilder(cmdLine);
          	 Process proc;
             proc = processBuilder.start();
             proc.waitFor();
        	proc.destroy();
  
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Keeps the characters from index 7 up to the last "_logs". With no "_logs" it returns null,
	 * and getJavaCommand then leaves out -datastore.
	 */
	private static String getDatastoreFromLogDirectory(String logDir) {
		String datastore =  null;
		int index =  logDir.lastIndexOf("_logs");
		if(index>=0)
		{		
			datastore = logDir.substring(7, index);		
		}
		else
			System.out.println("Could not get datastore from the logDir");
		
		
		
		return datastore;
	}
	
	/**
	 * Argument order is javaw, then -classpath and the FT jar, then the main class, then the
	 * optional -datastore and -baseline pairs, then the mode flag and the files. String.valueOf
	 * passes a null expected as the text "null".
	 */
	private static List<String> getJavaCommand(String datastore, String baseline, String expected, String actual) {
		if (baseline==null && expected==null && actual==null) {
			return null;
		}
		String installedJava = getJava();
		if (installedJava == null)
			return null;
		List<String> command = new ArrayList<String>();
		command.add(installedJava);
		command.add("-classpath");
		command.add(BootstrapUtils.getFTJarPath());
		command.add("com.bravoria.test.ft.rational_ft");
		if (datastore != null && !datastore.equals("null")) {
			command.add("-datastore");
			command.add(datastore);
		}
		if (baseline != null) {
			command.add("-baseline");
			command.add(baseline);
		}
		command.add(actual == null ? "-display" : "-compare");
		command.add(String.valueOf(expected));
		if (actual != null) {
			command.add(actual);
		}
		return command;
	}

	/**
	 * Builds the same arguments as getJavaCommand in one string, with each value quoted. An
	 * expected of a and an actual of b end in -compare "a" "b".
	 */
	public static String getJavaCommandLine(String datastore, String baseline, String expected, String actual) {
		if (baseline==null && expected==null && actual==null) {
			return null;
		}
		
		StringBuffer cl = new StringBuffer();
	
		cl.append("\"");
		String installedJava = getJava();
		if(installedJava== null)
			return null;
		cl.append(installedJava);
		cl.append("\" -classpath \"");
		cl.append(BootstrapUtils.getFTJarPath());
	
		cl.append("\" com.bravoria.test.ft.rational_ft "); 

		if (datastore!=null && !datastore.equals("null")) { 
			cl.append("-datastore \"");
   		 	cl.append(datastore);
			cl.append("\" ");
		}
		if (baseline != null) {
			cl.append("-baseline \"");
			cl.append(baseline);
			cl.append("\" ");
		}
	
		if (actual == null) {
			cl.append("-display \"");
		}
		else {
			cl.append("-compare \"");
		}
	
		cl.append(expected);
		if (actual != null) {
			cl.append("\" \"");
			cl.append(actual);
		}

		cl.append("\"");
		return cl.toString();
	}	
	/**
	 * A failed or null lookup is not cached, so later calls retry it.
	 */
	private static String theInstallDir = null;
	private static String getInstallDir() {
       if (theInstallDir != null) {
          return theInstallDir;
       }
	
       
       try {
		theInstallDir = JavaSystemUtils.getInstallDir();
       } 
       
	   
	  catch (Exception e) {
			System.out.println("Could not get INSTALL_DIR,possibly java.policy file needs to be updated");
	    }
	  System.out.println("InstallDir"+theInstallDir);
       return theInstallDir;
	
	}
	private static String getJava() {
	
	String installedJava = getInstallDir();
	if (installedJava != null) {
    // Drops the last 21 characters of the install directory before appending the javaw path. A
    // shorter directory makes substring throw, and exec's catch prints that exception.
    installedJava = installedJava.substring(0,installedJava.length()-21);
    }
		
	
    if (installedJava != null) {
        installedJava += "\\jdk\\jre\\bin\\javaw";
    }
   
       
     System.out.println("InstalledJava:"+installedJava);
     return installedJava;
	
	}
	/**
	 * Resolves fileName against the parent directory of project, normalizes it and drops the first
	 * six characters. Null comes back when project is null or the normalized path has five
	 * characters or fewer.
	 */
	private static String getFileName(String project, String fileName)
	{
		if (fileName == null)
		{
			return null;
		}		
	  	File f = null;   
	  	String path = null;	  
	  	if (project!= null)
	    {
 			f = new File(project);
			path = f.getParentFile().getPath();
		}
	    if (path != null)
	    {

	    	String filePath = FileSystems.getDefault()
	    			  .getPath(path,fileName)
	    			  .normalize().toString();
	    	if (filePath.length() > 5) 
	    	{
                return filePath.substring(6, filePath.length());
            }	    	
	    }
		
	    return null;
	}
}
