/*
 * Builds the command line that a Java process stub uses to run a script, then hands it to the stub
 * with the test and suite IDs. setupExecutableObject casts the configuration class to a test suite
 * and the executable object to a JavaProcessExecutableObjectStub, so any other types fail with
 * ClassCastException. It joins three parts: VM system properties from getVMArguments, the runner
 * class name, and quoted project and script arguments. getProjectDir finds the project from the
 * test suite's resource URI. For file URIs it asks DatastoreDefinition; otherwise it scans the
 * workspace for the first project holding the implementor's resource.
 */
package com.bravoria.test.ft.execution.harness;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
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

/**
 * JavaProcessExecutableObjectAdapter is responsible for setting up the
 * JavaProcessExecutableObjectStub that FT will use to run Java-based
 * scripts.
 * 
 */
public class JavaProcessExecutableObjectAdapter implements
        IExecutableObjectAdapter {

	/**
	 * Trace channel "exec"; most calls are wrapped in FtDebug.DEBUG checks so building the message
	 * text is skipped when debugging is off.
	 */
	private static final FtDebug debug = new FtDebug("exec");

	/**
	 * default constructor
	 *
	 */
	public JavaProcessExecutableObjectAdapter() {
		
	}

    /* (non-Javadoc)
     * @see org.eclipse.hyades.execution.harness.IExecutableObjectAdapter#setupExecutableObject(org.eclipse.hyades.execution.core.IExecutableObject, org.eclipse.hyades.models.common.configuration.CFGClass, org.eclipse.hyades.models.common.facades.behavioral.IImplementor, org.eclipse.hyades.models.common.testprofile.TPFDeployment)
     */
    public void setupExecutableObject(
            IExecutableObject exObject, 
            CFGClass configClass,
            IImplementor imp, 
            TPFDeployment dep) throws ClassCastException {
     
    	String args="";
        if(FtDebug.DEBUG) debug.debug ("setupExecutableObject: "+exObject);
        // The suite's EMF resource supplies the URI that getProjectDir uses to locate the project
        // directory.
        final TPFTestSuite ts =(TPFTestSuite) configClass;
        Resource res =  ts.eResource();
        String clsID = imp.getId();

       // The implementor's resource path serves twice: turned into a dotted script name here, and
       // looked up inside workspace projects by getProjectDir.
       String scriptNme = getScriptName(imp.getResource() );
       String proj = getProjectDir(res, imp.getResource());
       // Passed through unchanged as "iterationcount=-1"; nothing here ever changes it.
       String iterationcount = "-1";
       
       
       // getVMArguments ends with a space, so the runner class name follows directly. The result
       // looks like "-Drational_ft.install.dir=D" com.bravoria.test.ft.FtTptpRunner "project=P"
       // "script=a.b.C" iterationcount=-1. The quotes keep paths that contain spaces as single
       // arguments.
       args = args + getVMArguments()+ "com.bravoria.test.ft.FtTptpRunner " + 
       "\"project=" + proj + "\" " +        	
       "\"script=" + scriptNme +"\" " + 
       "iterationcount=" + iterationcount;
       // The cast comes only after the arguments are built, so a wrong stub type fails after the
       // project lookup has already run.
       JavaProcessExecutableObjectStub jp = (JavaProcessExecutableObjectStub)exObject;
       jp.setArgs(args);
       jp.setTestID(clsID);
       jp.setSuiteID(configClass.getId());
       if(FtDebug.DEBUG) debug.debug ("setupExecutableObject: args: "+args);   

    }

    /**
     * Returns null when a non-file URI matches no open workspace project, so the command line then
     * carries "project=null".
     */
    protected String getProjectDir(Resource res, String ResourceId) {
    	URI uri = res.getURI();
    	String scheme = uri.scheme();
    	String projName = null;
    	// For file URIs the datastore path comes from the test suite file itself, and ResourceId
    	// plays no part.
    	if (uri.isFile()) {
    		if (FtDebug.DEBUG)
    			debug.debug ("Check project: isFile: "+uri.path());
    		projName=DatastoreDefinition.getDatastorePathForFile(new java.io.File(uri.toFileString()));
    		return projName;
    	} else {
    		if (FtDebug.DEBUG)
    			debug.debug ("Check project: path2: "+uri.path());    		
    		String[] segments = uri.segments();
    		int count = uri.segmentCount();
    		for (int i=0;i<count;i++)
    			debug.debug ("Check project: uri segment: "+i+": "+segments[i]);
    		// For other URIs, the project is the first workspace project that contains ResourceId,
    		// so the order from getProjects decides between duplicates.
    		IWorkspace workspace= ResourcesPlugin.getWorkspace();
    		IWorkspaceRoot root= workspace.getRoot();
    		IProject[] projects= root.getProjects();
    		if (FtDebug.DEBUG)
    			debug.debug ("Check projects: "+projects);   		
    		// A null project array gives zero passes of the loop and a null result.
    		int projectsLen = (projects != null) ? projects.length : 0;   
    		if (FtDebug.DEBUG)
    			debug.debug ("Check project count: "+projectsLen);   		
    		for (int i=0;i<projectsLen;i++) { 
        		if (FtDebug.DEBUG)
        			debug.debug ("Check project name: "+projects[i]);   		    			
        		IPath projLoc = projects[i].getLocation();  
        		if (FtDebug.DEBUG)
        			debug.debug ("Check project loc: "+projLoc);     
        		if (FtDebug.DEBUG)
        			debug.debug ("Check project lastSegment: "+(projLoc != null ? projLoc.lastSegment() : null));              	
    			// A project with no location is skipped, because its getFile result cannot be
    			// mapped to a directory.
    			if (projLoc!=null) {
    				if (FtDebug.DEBUG)
    					debug.debug ("Check project: "+projLoc.toFile().getPath()); 
    				// ResourceId is resolved relative to each project root, for example
    				// "src/a/B.java" inside project P.
    				IFile classPath = projects[i].getFile(ResourceId);
    				if (FtDebug.DEBUG)    					
    					debug.debug ("Check project: class: "+classPath);
    				if (FtDebug.DEBUG)    					
    					debug.debug ("Check project: class: exists: "+classPath.exists());
                    if (classPath.exists()) {
                		if (FtDebug.DEBUG)    					
                			debug.debug ("Check project: path1: "+projLoc.toString());    	                                               
                		if (FtDebug.DEBUG)    					
                			debug.debug ("Check project: path2: "+projLoc.toOSString());    	                   
                        // IPath.toString gives the portable form with '/' separators rather than
                        // the OS form logged just above.
                        projName = projLoc.toString();
                        return projName;
                    }	        
    			}
    		}    		
    	}    	
    	return projName;
    }

    /**
     * Joins the list entries with ";". A null entry becomes "null", and a location pair becomes
     * basicGetLocation + "+" + getLocation, so [null, "x"] gives "null;x". A null list gives "".
     */
    private String toString(EList el) {
    	StringBuffer sb = new StringBuffer();
    	Object[] entries = (el != null)?el.toArray():null;
    	int cnt = (entries != null)?entries.length:0;
    	for (int i=0; i<cnt; i++) {
    		if (i!=0) sb.append(";");
    		if (entries[i]==null)
    			sb.append("null");
    		else if (entries[i] instanceof CFGArtifactLocationPairImpl) {
    			sb.append(((CFGArtifactLocationPairImpl) entries[i]).basicGetLocation());
    			sb.append("+");
    			sb.append(((CFGArtifactLocationPairImpl) entries[i]).getLocation());
    		} else 
    			sb.append(entries[i]);
    	}
    	return (sb.toString());
     }
    
    /**
     * The install directory property is always present. The debug-file property is added only when
     * the "rational_ft" trace level is at least 2 and the option is set. Each property is quoted
     * and followed by a space.
     */
    private String getVMArguments() {
    	String args = "";

    	String dir = OperatingSystem.getIvoryInstall();
        String param = "\"-Drational_ft.install.dir=" + dir + "\" ";
        args += param;

        String dbgOpts = "";
        if (debug.getTraceLevel( "rational_ft" ) >= 2 ) {
            String file = FtInstallOptions.getOption( "rational.test.ft.debug.filename" );
            if( file != null ) {
                // Whitespace around the configured file name is removed so it does not end up
                // inside the quoted -D value.
                file = file.trim();
                String keyword = "rational_ft.main.debug_file";
                dbgOpts += "\"-D" + keyword + "=" + file + "\" ";
            }
        }

        args += dbgOpts;
        return args;
    }
    
    private String getScriptName(String qualClsName){
    	// e.g. "com\rational\test\ft\mgt\RT_Test2" >> "com.bravoria.test.ft.mgt.RT_Test2"   	
		/* class file name */
		String interface_ = FileManager.stripFileSuffix(qualClsName);	
        // Backslashes are normalised to '/' first, so a single replace to '.' works for both
        // Windows and Unix paths.
        interface_ = FileManager.toUnixFileName( interface_ ).replace( '/', '.' );
		return interface_;    	
    }  
    
}
