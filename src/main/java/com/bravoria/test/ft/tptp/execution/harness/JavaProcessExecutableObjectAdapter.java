/*
 * Turns a test suite and one of its test implementors into the command line for a separate Java
 * process that runs a single script. setupExecutableObject gathers several values and writes them
 * into the executable object stub together with the test and suite IDs. The values are the test
 * ID, a dotted script name, optional script options from the suite's environment properties, the
 * project location, user JVM options and an optional debug-log property. The project and host
 * project paths are read from static fields of JavaExecutionDeploymentAdapter, so whatever they
 * hold at call time decides the project and whether the run is marked remote.
 */
package com.bravoria.test.ft.tptp.execution.harness;

import com.bravoria.test.ft.tptp.execution.util.FtDebug;
import com.bravoria.test.ft.util.StringUtilities;
import com.bravoria.test.ft.tptp.execution.util.Utilities;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.hyades.execution.core.IExecutableObject;
import org.eclipse.hyades.execution.harness.IExecutableObjectAdapter;
import org.eclipse.hyades.execution.local.JavaProcessExecutableObjectStub;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.configuration.impl.CFGArtifactLocationPairImpl;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;
import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;

public class JavaProcessExecutableObjectAdapter extends org.eclipse.hyades.execution.harness.JavaProcessExecutableObjectAdapter implements IExecutableObjectAdapter
{
    private final static FtDebug debug = new FtDebug("exec");
    /**
     * Option key whose value, looked up through Utilities.getOption, is appended verbatim to the
     * JVM arguments of the launched process.
     */
    private final static String JVM_CLIENT_ARGS = "rational.test.ft.client.jvm_options";
    public JavaProcessExecutableObjectAdapter()
    {
        super();
    }



    /**
     * The casts throw ClassCastException unless rootResource is a TPFTestSuite and execObj is a
     * JavaProcessExecutableObjectStub; the stub cast happens before any setter, so a failure
     * leaves the stub untouched.
     */
    public void setupExecutableObject(final IExecutableObject execObj,
                                      final CFGClass rootResource,
                                      final IImplementor theImplementor,
                                      final TPFDeployment deployment) throws ClassCastException
    {
        if (FtDebug.DEBUG)
            debug.debug("setupExecutableObject: " + execObj);
        TPFTestSuite suite = (TPFTestSuite) rootResource;
        String testID = theImplementor.getId();
        // The implementor's resource path becomes a dotted name once its suffix is stripped, so a
        // path "a/b/C" turns into "a.b.C".
        String testClass = getScriptName(theImplementor.getResource());
        List propList = suite.getEnvironmentVariables().getProperties();
        /* To get scriptOptions */
        String scriptOptions = null;
	   	// Only String entries of the form "ScriptOptions%<value>" count; each later match
	   	// overwrites an earlier one, except an entry with nothing after '%', which leaves the
	   	// value as it was.
	   	if (propList!=null)
	   	{
	   		Iterator it = propList.iterator();
	   		while (it.hasNext())
	   		{
	   			Object prop = it.next();
	   			if (prop instanceof String)
	   			{
	   				String p = (String)prop;
	   	    		if (FtDebug.DEBUG)
	   	    			debug.debug("\nproperty" + p);
	   				if (p!=null)
	   				{
	   					if (p.startsWith("ScriptOptions%"))
	   					{
	   						// i is always 13 here, the '%' right after the prefix, so
	   						// "ScriptOptions%-a b" yields "-a b".
	   						int i = p.indexOf('%');
	   						if (i+1 < p.length())
	   						  scriptOptions = p.substring(i+1);
	   						// A single space means no options, so no scriptOptions argument is
	   						// emitted.
	   						if (" ".equals(scriptOptions))
	   						  scriptOptions = null;
	   					}
	   				}
	   			}
	   		}
	   	}
	   	if (scriptOptions == null && FtDebug.DEBUG)
	   		debug.debug("Script options is null");
	    String tempProject = JavaExecutionDeploymentAdapter.targetProjectPath;
        // A non-null target project path both replaces the suite-derived directory and produces
        // remote=true in the program arguments below.
        String project = (tempProject != null) ? tempProject : getProjectDir(suite);
        // Always passed as -1; nothing in this method changes it.
        int iterationCount = -1;
        
        String jvm_client_args = Utilities.getOption(JVM_CLIENT_ARGS);
        
        // System properties naming the test method, class and ID come first; every fragment ends
        // in a space so the next one can be concatenated directly.
        String jvmArgs = "-Dhyades.runner.testMethod=" + theImplementor.getLocation() + " "
                + "-D" + "hyades.runner.testClass" + "=" + testClass + " "
                + "-D" + "hyades.runner.testID" + "=" + testID + " ";
        
        // Append user-defined JVM options
        if(jvm_client_args != null && !jvm_client_args.equals(""))
        {
        	jvmArgs = jvmArgs + jvm_client_args + " ";
        }
        // Values placed inside quoted arguments are custom-encoded; project paths are first
        // converted to Unix-style separators.
        String encodedScriptOptions = StringUtilities.getCustomEncodedString(scriptOptions);
        String encodedProject = StringUtilities.getCustomEncodedString(Utilities.toUnixFileName(project));
        String encodedScriptName = StringUtilities.getCustomEncodedString(testClass);
        String encodedHostProject = null;
        if (JavaExecutionDeploymentAdapter.hostProjectPath != null)
        {
            encodedHostProject = StringUtilities.getCustomEncodedString(Utilities.toUnixFileName(JavaExecutionDeploymentAdapter.hostProjectPath));
        }
        // After the JVM options come the main class and its program arguments. With no target or
        // host project and no options the tail reads com.bravoria.test.ft.FtTptpRunner
        // remote=false "project=<enc>" "script=<enc>" iterationcount=-1. hostProjectPath is
        // inserted before the closing quote of the script argument and brings its own quotes,
        // giving a separate "hostProjectPath=<enc>" argument.
        jvmArgs += getVMArguments() +
               "com.bravoria.test.ft.FtTptpRunner" + " "
               + "remote" + "=" + (tempProject != null);
               jvmArgs += " \"" + "project" + "=" + encodedProject + "\" " 
               + "\"" + "script" + "=" + encodedScriptName + ((encodedHostProject != null) ? "\" \"" + "hostProjectPath" + "=" + encodedHostProject : "")
               + "\" " + "iterationcount" + "=" + iterationCount
               +((encodedScriptOptions!=null)? (" \"" + "scriptOptions" +"=" + encodedScriptOptions+"\""):"");

        JavaProcessExecutableObjectStub eo = (JavaProcessExecutableObjectStub) execObj;
        eo.setArgs(jvmArgs);
        eo.setTestID(testID);
        eo.setSuiteID(rootResource.getId());
        if (FtDebug.DEBUG)
            debug.debug("setupExecutableObject: args: " + jvmArgs);
    }

    /**
     * Locates the suite's deployable source file and maps that file to its datastore path.
     */
    protected String getProjectDir(TPFTestSuite suite)
    {
         String srcAbsolutePath = JavaExecutionDeploymentAdapter.getDeployableFilePath(suite,false);

         String projectPath = Utilities.getDatastorePathForFile(new File(srcAbsolutePath));
         if (FtDebug.DEBUG)
             debug.debug("Project: " + projectPath);
         return projectPath;
    }
    /**
    * Returns the location of the workspace project that contains the given file,
    * or the datastore path when the resource is a plain file.
    */
    protected String getProjectDir( Resource res, String className )
    {
        String deployRootDir = null;
        URI uri = res.getURI();
       // For non-file URIs, className is resolved relative to each workspace project in turn; the
       // location of the first project that has a location and in which that file exists is
       // returned, or null if none matches.
       if( !uri.isFile() ) {
           if( FtDebug.DEBUG )
             debug.debug("Check project: path2: " + uri.path());
           String[] segments = uri.segments();
           int count = uri.segmentCount();
           for( int i = 0; i < count; i++ ){
            debug.debug("Check project: uri segment: " + i + ": " + segments[i]);
           }
           IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
           if( FtDebug.DEBUG ) {
               debug.debug("Check projects: " + projects);
           }
           // A null project array is treated as empty.
           int length = ( projects != null ) ? projects.length : 0;
           if( FtDebug.DEBUG ) {
               debug.debug("Check project count: " + length);
           }
           for( int i = 0; i < length; i++ ){
               if( FtDebug.DEBUG ) {
                   debug.debug("Check project name: " + projects[i]);
               }
               IPath path = projects[i].getLocation();
               if( FtDebug.DEBUG ) {
                   debug.debug("Check project loc: " + path);
               }
               if( FtDebug.DEBUG ) {
                   debug.debug("Check project lastSegment: " + ((path != null) ? path.lastSegment() : null));
               }
               if (path != null) {
                   if( FtDebug.DEBUG ) {
                       debug.debug("Check project: " + path.toFile().getPath());
                   }
                   IFile file = projects[i].getFile(className);
                   if( FtDebug.DEBUG ) {
                       debug.debug("Check project: class: " + file );
                   }
                   if( FtDebug.DEBUG ) {
                       debug.debug("Check project: class: exists: " + file.exists() );
                   }
                   if( file.exists() )
                   {
                       if( FtDebug.DEBUG ) {
                           debug.debug("Check project: path1: " + path.toString());
                       }
                       if( FtDebug.DEBUG ) {
                           debug.debug("Check project: path2: " + path.toOSString());
                       }
                       deployRootDir = path.toString();
                  	   return deployRootDir;
                   }
               }
           }
       } else {
           if (FtDebug.DEBUG) {
               debug.debug("Check project: isFile: " + uri.path());
           }
   	  	    // File URIs skip the project scan and use the datastore path of the file itself.
   	  	    deployRootDir = Utilities.getDatastorePathForFile(new File(uri.toFileString()));
       }
       return deployRootDir;
   }

    /**
     * Joins items with ';', writing "null" for null items and "basicLocation+location" for
     * artifact location pairs; a null or empty list gives "", and [x, null] gives "x;null".
     */
    private String toString(EList list)
    {
        StringBuffer b = new StringBuffer();
        Object[] objs = (list != null) ? list.toArray() : null;

        int length = ((objs != null) ? objs.length : 0);
        for (int i = 0; i < length; i++)
        {
            if (i != 0)
                b.append(";");
            if (objs[i] == null)
                b.append("null");
            else if (objs[i] instanceof CFGArtifactLocationPairImpl)
            {
                b.append(((CFGArtifactLocationPairImpl) objs[i]).basicGetLocation());
                b.append("+");
                b.append(((CFGArtifactLocationPairImpl) objs[i]).getLocation());
            }
            else
                b.append(objs[i]);
        }
        return b.toString();
    }
    /**
     * Returns "" unless debugging is on and the rational_ft tracer has a non-empty log file. In
     * that case it returns a quoted -Drational_ft.main.debug_file=<trimmed name> with a trailing
     * space, because the caller appends the main class name directly after it.
     */
    private String getVMArguments()
    {
        String debugMain = "";
        if( FtDebug.DEBUG ) {
            String debugFile = new FtDebug( "rational_ft" ).getLogFile();
            if( debugFile != null && !debugFile.equals("") ) {
                debug.debug("The target ivDebugFile name is" + debugFile.trim());
                debugMain = "\"-Drational_ft.main.debug_file=" + debugFile.trim() + "\" " ;
                return(debugMain);
            }
        }
        return(debugMain);
    }
    private String getScriptName(String fileName) {
        return Utilities.toUnixFileName(Utilities.stripFileSuffix(fileName)).replace('/', '.');
    }
}
