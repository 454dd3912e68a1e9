package com.ibm.rational.test.ft.internal.object;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.sys.OperatingSystem;

public class JavaCommandLine
{
	/**
	 * Return a command line suitable for running rational_ft in
	 * a separate process. Returns null if all of the input parameters are null.
	 * Displays the expected file if actual is null, otherwise compares
	 * expected with actual.
	 *
	 * @datastore identifier of the datastore.
	 * @baseline identifier of the baseline.
	 * @expected identifier of the expected file.
	 * @actual identifer of the matching actual file.
	 */
	public static String getJavaCommandLine(String datastore, String baseline, String expected, String actual)
	{
		// With all four inputs null there is nothing to display or compare.
		if (datastore == null && baseline == null  && expected == null && actual == null)
			return null;
			
	    // Paths are wrapped in double quotes so that paths containing spaces stay single
	    // arguments.
	    StringBuffer cl = new StringBuffer("\"");
		if (OperatingSystem.isWindows())
			cl.append(OperatingSystem.getDefaultJRE()+"/bin/javaw");
		else	
			cl.append(OperatingSystem.getDefaultJRE()+"/bin/java");
	
	cl.append("\" -Drational_ft.install.dir=\"") 
	     .append(FtInstallOptions.getInstallDir())
	     .append("\"");
	
		cl.append(" -classpath \"").append(FtSystemUtils.getFTJarPath()).append("\" com.bravoria.test.ft.rational_ft ");
	    // A datastore given as the text "null" counts as missing and adds no -datastore option.
	    if (datastore != null && !datastore.equals("null"))
	    	cl.append("-datastore \"").append(datastore).append("\" ");
	    if (baseline != null)
	        cl.append("-baseline \"").append(baseline).append("\" ");
   
	    // With no actual file the expected file is only displayed. With an actual file, both files
	    // follow -compare as two separately quoted arguments, e.g. -compare "e" "a".
	    if (actual == null)
	    	cl.append("-display \"");
	    else
	    	cl.append("-compare \"");
	    cl.append(expected);
	    
	    if (actual != null)
	        cl.append("\" \"").append(actual);
	    
	    cl.append("\"");
	    
	    return cl.toString();
	}
 
}
