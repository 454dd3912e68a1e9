/*
 * Builds the command line that starts a Java test run through the runner class and stores it, with
 * the test and suite ids, on the executable object. setupExecutableObject turns the implementor's
 * resource path into a dotted class name and takes the project from the deployment adapter's
 * static target path or, failing that, from the suite's deployed file. It encodes the paths and
 * adds any debug-file VM argument.
 */
package com.bravoria.test.ft.execution.harness;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.StringUtilities;

import org.eclipse.emf.common.util.URI;
import org.eclipse.hyades.execution.core.IExecutableObject;
import org.eclipse.hyades.execution.harness.IExecutableObjectAdapter;
import org.eclipse.hyades.execution.local.JavaProcessExecutableObjectStub;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;
import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;

public class JavaProcessExecutableObjectAdapter extends org.eclipse.hyades.execution.harness.JavaProcessExecutableObjectAdapter implements IExecutableObjectAdapter
{
	private final static FtDebug debug = new FtDebug("exec");
	public void setupExecutableObject(IExecutableObject execObj, CFGClass rootResource, IImplementor theImplementor, TPFDeployment deployment) throws ClassCastException 
	{
		if(FtDebug.DEBUG) debug.debug("setupExecutableObject: " + execObj);
		// Throws ClassCastException unless rootResource is a test suite, as the signature
		// declares.
		TPFTestSuite suite= (TPFTestSuite) rootResource;
		String testID= theImplementor.getId();
		String testClass= getScriptName(theImplementor.getResource());
		// A non-null static target path is used as the project and sets remote=true in the
		// arguments; when it is null, the project comes from the suite's deployed file and
		// remote=false.
		String tempProject = JavaExecutionDeploymentAdapter.targetProjectPath;
		String project = tempProject != null ? tempProject
				: getProjectDir(suite);
		// Passed unchanged to the runner as iterationcount=-1.
		int iterationCount = -1;
		// The trailing space keeps these system properties apart from the VM arguments appended
		// later.
		String jvmArgs = "-Dhyades.runner.testMethod="+ theImplementor.getLocation() + " -D" + "hyades.runner.testClass" + "="+ testClass
											+" -D" + "hyades.runner.testID" + "="+ testID + " ";
		// Paths are put in slash form and encoded before they are placed inside the quoted
		// project=, script= and hostProjectPath= arguments.
		String encodedProject = StringUtilities.getCustomEncodedString(FileManager.toUnixFileName(project));
		String encodedScriptName = StringUtilities.getCustomEncodedString(testClass);
		String encodedHostProject = null;
		if(JavaExecutionDeploymentAdapter.hostProjectPath != null)
			encodedHostProject = StringUtilities.getCustomEncodedString(FileManager.toUnixFileName(JavaExecutionDeploymentAdapter.hostProjectPath));
		// Each name=value pair is wrapped in double quotes. With a host path, the inserted segment
		// closes the script quote and opens the host quote, and the final quote closes whichever
		// came last. With project p, script s and no host, this yields remote=false "project=p"
		// "script=s" iterationcount=-1.
		jvmArgs += getVMArguments() + "com.bravoria.test.ft.FtTptpRunner " + "remote=" + (tempProject !=null)  + " " +
			 "\"project=" + encodedProject + "\" " + "\"script=" + encodedScriptName + 
                       ((encodedHostProject != null) ? ("\" \"hostProjectPath=" + encodedHostProject) : "") +
                       "\" " + "iterationcount=" +  iterationCount;
		
		// save everything in the Test Process execution object
		JavaProcessExecutableObjectStub eo= (JavaProcessExecutableObjectStub)execObj;
		// The cast above throws ClassCastException unless execObj is a
		// JavaProcessExecutableObjectStub.
		eo.setArgs( jvmArgs);
		eo.setTestID( testID);
		eo.setSuiteID( rootResource.getId());
		if(FtDebug.DEBUG) debug.debug("setupExecutableObject: args: " + jvmArgs);
	}

	protected String getProjectDir(TPFTestSuite suite) {
		// The deployable path of the suite's source (false flag) is mapped to the datastore
		// directory that holds it.
		String srcAbsolutePath = JavaExecutionDeploymentAdapter.getDeployableFilePath(
								  suite,false);
		String projectPath = DatastoreDefinition.getDatastorePathForFile(new java.io.File(srcAbsolutePath));
		if(FtDebug.DEBUG) debug.debug("Project: " + projectPath);
		return projectPath;
	}

	// procedure to find project dir name

	protected String getProjectDir(org.eclipse.emf.ecore.resource.Resource res, String className){
		// Stays null, and is returned as null, when no workspace project with a location contains
		// className.
		String deployRootDir = null;
		URI uri = res.getURI();
		// A non-file URI is resolved by scanning workspace projects. A file URI maps straight to
		// its datastore directory.
		if (!uri.isFile()){
			if(FtDebug.DEBUG) 
			debug.debug("Check project: path2: " + uri.path());

			String[] segments = uri.segments();
			int count = uri.segmentCount();

			for(int i=0;i<count;i++)
				  debug.debug("Check project: uri segment: " + i + ": " + segments[i]);
		    
			org.eclipse.core.resources.IProject[] projects = org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getProjects();
			if(FtDebug.DEBUG) debug.debug("Check projects: " + projects);
			// A null project array is treated as zero projects, so the loop is skipped.
			int length = projects != null ? projects.length : 0;
			if(FtDebug.DEBUG) debug.debug("Check project count: " + length);
			for(int i=0;i<length;i++) {
				if(FtDebug.DEBUG) debug.debug("Check project name: " + projects[i]);
				org.eclipse.core.runtime.IPath path = projects[i].getLocation();
				if(FtDebug.DEBUG) debug.debug("Check project loc: "+ path);
				if(FtDebug.DEBUG) debug.debug("Check project lastSegment: "+ (path != null ? path.lastSegment() : null));
				if (path != null){
					if(FtDebug.DEBUG) debug.debug("Check project: "+ path.toFile().getPath());
               
                    // have to ensure if the project contains the class
					org.eclipse.core.resources.IFile file = projects[i].getFile(className);
					if(FtDebug.DEBUG) debug.debug("Check project: class: "+ file);
					if(FtDebug.DEBUG) debug.debug("Check project: class: exists: "+ file.exists());
					// The first matching project wins; later projects are not checked.
					if(file.exists()){
						if(FtDebug.DEBUG) debug.debug("Check project: path1: "+ path.toString());
						if(FtDebug.DEBUG) debug.debug("Check project: path2: "+ path.toOSString());
						deployRootDir = path.toString();
						break;
					}
				}
			}

		}else{
			if(FtDebug.DEBUG) debug.debug("Check project: isFile: " + uri.path());
            deployRootDir = DatastoreDefinition.getDatastorePathForFile(new java.io.File(uri.toFileString()));
		}
        return deployRootDir;
	}

	/**
	 * Joins the elements with ';', writing "null" for null elements and
	 * basicGetLocation+getLocation for location pairs; a null or empty list gives "".
	 */
	private String toString(org.eclipse.emf.common.util.EList list) {
		StringBuffer b= new StringBuffer();
		Object[] objs= list != null ? list.toArray() : null;
		int length= objs != null ? objs.length : 0;
		for(int i= 0; i < length; i++) {
			if (i != 0)
				b.append(";");
			if (objs[i] == null)
				b.append("null");
			else if (objs[i] instanceof org.eclipse.hyades.models.common.configuration.impl.CFGArtifactLocationPairImpl) {
				b.append(((org.eclipse.hyades.models.common.configuration.impl.CFGArtifactLocationPairImpl)objs[i]).basicGetLocation());
				b.append("+");
				b.append(((org.eclipse.hyades.models.common.configuration.impl.CFGArtifactLocationPairImpl)objs[i]).getLocation());
			}
			else {
				b.append(objs[i]);
			}
		}
		return b.toString();
	}

	/**
	 * Gives a quoted debug-file -D property with a trailing space only when the "rational_ft"
	 * trace level is at least 2 and the option is set. Otherwise it gives "", so it can be
	 * concatenated directly before the runner class name.
	 */
	private String getVMArguments() {
		String debugMain="";
		if (debug.getTraceLevel("rational_ft") >= 2) {
			String debugFile = com.bravoria.test.ft.services.FtInstallOptions.getOption ("rational.test.ft.debug.filename");
			if(debugFile != null)
				debugMain = "\"-Drational_ft.main.debug_file=" + debugFile.trim() + "\" ";
		}
		return debugMain;
	}

	private String getScriptName(String fileName) {
		// After the suffix is removed and the path is in slash form, slashes become dots, so
		// a/b/Script becomes a.b.Script.
		return FileManager.toUnixFileName (FileManager.stripFileSuffix(fileName)).replace('/', '.');
	}

}
