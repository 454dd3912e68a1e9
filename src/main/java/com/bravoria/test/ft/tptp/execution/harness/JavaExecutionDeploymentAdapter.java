/*
 * Deploys a test script's project to a remote execution node before a run and deletes it
 * afterwards. deployTestAssets looks only at the first artifact-location pair. It refuses the
 * launch when the compiled script is missing: a .dll for a project with a .rftvs file, or a .class
 * beside the .testsuite. It returns early when the location resolves to this machine. Otherwise it
 * copies the datastore definition file under a fresh GUID directory on the target through the
 * node's file manager, plus the script DLL and PDB when the project has a bin directory. The
 * resulting project path goes into the RATIONAL_FT_PROJECT_DIRECTORY environment entry and into
 * static targetProjectPath, which cleanUpTestAssets deletes from and the environment adapter
 * reads.
 */
package com.bravoria.test.ft.tptp.execution.harness;

import com.bravoria.test.ft.tptp.execution.RftExecutionPlugin;
import com.bravoria.test.ft.tptp.execution.util.FtDebug;
import com.bravoria.test.ft.tptp.execution.util.MessageDialogUtil;
import com.bravoria.test.ft.tptp.execution.util.Utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.execution.core.INode;
import org.eclipse.hyades.execution.core.IOrderedProperty;
import org.eclipse.hyades.execution.core.file.IFileManager;
import org.eclipse.hyades.execution.core.file.IFileManagerExtended;
import org.eclipse.hyades.execution.core.impl.OrderedPropertyImpl;
import org.eclipse.hyades.execution.harness.IExecutionDeploymentAdapter;
import org.eclipse.hyades.execution.local.NodeImpl;
import org.eclipse.hyades.models.common.configuration.CFGArtifact;
import org.eclipse.hyades.models.common.configuration.CFGArtifactLocationPair;
import org.eclipse.hyades.models.common.configuration.CFGClass;
import org.eclipse.hyades.models.common.configuration.CFGComparableProperty;
import org.eclipse.hyades.models.common.configuration.CFGLocation;
import org.eclipse.hyades.models.common.configuration.CFGMachineConstraint;
import org.eclipse.hyades.models.common.configuration.CFGPropertyGroup;
import org.eclipse.hyades.models.common.configuration.Common_ConfigurationFactory;
import org.eclipse.hyades.models.common.configuration.util.ConfigurationUtil;
import org.eclipse.hyades.models.common.interactions.BVRProperty;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

public class JavaExecutionDeploymentAdapter
	implements IExecutionDeploymentAdapter {


	private static final FtDebug debug = new FtDebug("exec");
	private static final String TESTSUITEFILE_SUFFIX = ".testsuite";
	private static final String CLASSFILE_SUFFIX = ".class";
	private static final String BIN_DIRECTORY = "bin";
    private static final String RFTVSPROJECT_SUFFIX = ".rftvs";	
	
	/**
	 * Path of the definition file relative to the project root. Copying it recreates the project's
	 * directory layout on the target, and its copied location is used to derive the target project
	 * directory.
	 */
	private static final String ddFile = Utilities.DATASTORE_LOCATION + "/" + "DatastoreDefinition.rftdsd";
	/**
	 * Static, so shared by every adapter instance. It is null unless the current run deployed to a
	 * remote node, and JavaExecutionEnvironmentAdapter reads it to tell a remote run from a local
	 * one.
	 */
	public static String targetProjectPath = null ;
	/**
	 * Set only when the host project has a bin directory, and cleared again by reset and clean-up.
	 */
	public static String hostProjectPath = null;
	public JavaExecutionDeploymentAdapter() {
	}

	public void deployTestAssets(INode target, TPFDeployment deployment,
			boolean standaloneMode, StringBuffer bufError,
			IExecutionEnvironment executionEnvironment) {
		if (FtDebug.DEBUG) {
			debug.debug("deployTestAssets: Target: " + target + ": Deployment: " + deployment);
		}
		
		// Cleared before any early return, so a local run or an empty deployment never inherits
		// the paths of an earlier remote run.
		resetProjectPaths();
		
		if (target == null || deployment == null) {
			if (FtDebug.DEBUG) {
				debug.debug("deployTestAssets: deployment not needed");
			}
			return;
		}
		
		// check to see if deployment needed...
		EList artifactLocations = deployment.getArtifactLocations();
		if (artifactLocations == null || artifactLocations.isEmpty()) {
			if (FtDebug.DEBUG) {
				debug.debug("deployTestAssets: nothing to deploy???");
			}
			return;
		}
		// Only the first pair is used; any other artifact-location pairs in the deployment are not
		// deployed.
		CFGArtifactLocationPair alpair = (CFGArtifactLocationPair) artifactLocations.get(0);
		// Refuse to launch when the compiled test script (.dll or .class) is not found
		// in the host project.
		if(shouldCompile(alpair.getArtifact(), standaloneMode)){
			new MessageDialogUtil().showError(RftExecutionPlugin.getResourceString("rft.compileScripts.and.launch"));
			// The same message is shown in a dialog and then thrown, so the launch stops here
			// before any copying.
			throw new RftNotInstalledOnTargetException(RftExecutionPlugin.getResourceString("rft.compileScripts.and.launch"));
		}
		CFGMachineConstraint location = (CFGMachineConstraint) alpair.getLocation();
		// if host and target are same, just return
		if (isHostAlsoTarget(location)) {
			// For a local run targetProjectPath stays null, so no environment entry is added and
			// cleanUpTestAssets does nothing.
			return ;
		}

		// deploy it to the specified host...
		targetProjectPath = createProjectOnTarget(target, alpair.getArtifact(),
				standaloneMode, bufError);
		// The target project directory reaches the run as RATIONAL_FT_PROJECT_DIRECTORY. It is
		// null if createProjectOnTarget failed, and then nothing is passed.
		if (targetProjectPath == null) {
			return;
		}
		IOrderedProperty op = new OrderedPropertyImpl();
		op.setName("RATIONAL_FT_PROJECT_DIRECTORY"); //$NON-NLS-1$
		op.appendValue(targetProjectPath);
		executionEnvironment.addEnv(op);
		if (FtDebug.DEBUG) {
			debug.debug("deployTestAssets: complete: " + targetProjectPath);
		}
		return ;
	}

	/**
	 * Resets the host and target project paths.
	 */
	private void resetProjectPaths()
	{
		debug.debug("Resetting the project Paths");
		hostProjectPath = null;
		targetProjectPath = null;
	}
	
	/**
	 * Deletes the parent of targetProjectPath, which is the GUID directory made by
	 * createProjectOnTarget; for example ".../<guid>/Proj" removes ".../<guid>" and everything in
	 * it.
	 */
	public void cleanUpTestAssets(INode target, TPFDeployment deployment,
			boolean standaloneMode, StringBuffer bufError,
			IExecutionEnvironment executionEnvironment) {
		if (FtDebug.DEBUG) {
			debug.debug("cleanUpTestAssets: " + targetProjectPath);
		}
		if (target == null || deployment == null || targetProjectPath == null) {
			return ;
		}
		IFileManager fileManager = ((NodeImpl) target).getFileManager();		
		if (fileManager == null) {
			return ;
		}
		try {
			File targetProject = new File(targetProjectPath);
			String guidPath = targetProject.getParent();
			IFileManagerExtended.FileIdentifierList delList = 
				IFileManagerExtended.FileIdentifierList.create(guidPath);
			IFileManagerExtended fmcast = (IFileManagerExtended) fileManager;
			fmcast.deleteDirectory(delList);
			// Cleared only after a successful delete; hostProjectPath below is cleared whether or
			// not the delete worked.
			targetProjectPath = null;
		} catch(Exception exc) {
			debug.debug("Unable to clean up deployed files: " + 
					exc.getClass().getName() + ": " + exc.getMessage());
		}
		hostProjectPath = null;
		return ;
	}

	/**
	 * True when the hostname resolves to the local host's address or to a loopback address. A
	 * lookup failure is logged and treated as a remote target.
	 */
	private boolean isHostAlsoTarget(CFGMachineConstraint location) {
		String target = location.getHostname();
		try {
			if (InetAddress.getLocalHost().equals(InetAddress.getByName(target)) || InetAddress.getByName(target).isLoopbackAddress()) {
				return true;
			}
		} catch (Exception exc) {
			debug.debug("Deployment can't compare host to target: " + target);
		}
		return false;
	}

	/**
	 * Returns the target project path, or null when the node has no file manager. Copy failures
	 * are logged and reported in bufError, not rethrown, and give null.
	 */
	protected String createProjectOnTarget(INode target, CFGArtifact artifact,
			boolean standaloneMode, StringBuffer bufError) {
		IFileManager fileManager = ((NodeImpl) target).getFileManager();		
		if (fileManager == null) {
			return null;
		}
		try {
			File hostProject = getProject(artifact, standaloneMode);
			File ddFilePath = new File(hostProject, ddFile);
			IFileManagerExtended.FileIdentifierList hostList = 
				IFileManagerExtended.FileIdentifierList.create(ddFilePath.getPath());
			// A new GUID per deployment gives each run its own top directory, with the host
			// project's name beneath it.
			String guidPath = Utilities.getGUID(true).toString() + "/" + hostProject.getName() + "/";
			String targetFile = guidPath + ddFile;
			IFileManagerExtended.FileIdentifierList targetList = 
				IFileManagerExtended.FileIdentifierList.create(targetFile);
			IFileManagerExtended fmcast = (IFileManagerExtended) fileManager;
			fmcast.putFile(hostList, targetList);
			// The target path is read back from the list after the copy, and that value, not the
			// requested relative one, is used from here on.
			targetFile = targetList.get(0);
			if (FtDebug.DEBUG) {
				debug.debug("Deployed project: " + targetFile);
			}
			
			// the following code extracts the remote project directory
			// from the DatastoreDefinition file path on the target for the 
			// purpose of saving that path and configuring the execution environment
			targetFile = Utilities.toUnixFileName(targetFile);
			File parentDir = new File(targetFile).getParentFile();
			// the parent of parentDir should be the project directory
			targetProjectPath = parentDir.getParent();
			
            // Only projects with a bin directory get the DLL copy; for others just the definition
            // file is deployed.
            final File hostIncludesDir = new File(hostProject, BIN_DIRECTORY);
            if (hostIncludesDir.exists()) {
                hostProjectPath = hostProject.getAbsolutePath();
                try {
                    File hostDLLFile = getDllFile(hostProject, artifact, standaloneMode);
                    if (FtDebug.DEBUG) {
                        debug.debug("DLL File Exists: "+(hostDLLFile != null));
                    }                       
                    if (hostDLLFile != null) {
                        // The PDB path is the DLL path with its suffix swapped, e.g.
                        // ".../bin/Proj.dll" becomes ".../bin/Proj.pdb". Both are sent in one
                        // putFile call.
                        String hostPDBPath = replaceFileSuffix(hostDLLFile.getPath(), "pdb");
                        if (FtDebug.DEBUG) {
                            debug.debug("DLL File: "+hostDLLFile.getPath());
                            debug.debug("PDB File: "+hostPDBPath);
                        }               
                        IFileManagerExtended.FileIdentifierList hostDLLList = IFileManagerExtended.FileIdentifierList.create(
                                new String[] {hostDLLFile.getPath(), hostPDBPath});
                        // The DLL keeps its file name and lands in the bin directory under the
                        // same GUID and project directories as the definition file.
                        String scriptDir = guidPath + BIN_DIRECTORY + "/" + hostDLLFile.getName();
                        String targetPDBPath = replaceFileSuffix(scriptDir, "pdb");
                        IFileManagerExtended.FileIdentifierList targetDLLList = IFileManagerExtended.FileIdentifierList.create(
                                new String[] {scriptDir, targetPDBPath});
                        fmcast.putFile(hostDLLList, targetDLLList);
                            
                    }
                }catch(Exception exc) {
                    // The inner catch only logs, so a failed DLL copy still leaves the already
                    // derived targetProjectPath as the result.
                    debug.debug("Error copying the script DLL in VB.Net script execution: " + exc);
                }
            }
            
		} catch(Exception exc) {
			// The message also goes to bufError. The path returned is whatever was set before the
			// failure, so it is null if the copy of the definition file itself failed.
			debug.debug("Unable to deploy remote project: " + exc);
			bufError.append(exc.getMessage());
		}
		return targetProjectPath;
	}
	
	/**
	 * Gets the project/solution File
	 * @param artifact
	 * @param standaloneMode
	 * @return
	 */
	private File getProject(CFGArtifact artifact, boolean standaloneMode){
		List deployables = artifact.getDeployableInstances();
		CFGClass deployable = (CFGClass) deployables.get(0);
		String srcAbsolutePath = getDeployableFilePath(deployable, standaloneMode);
		String projectPath = Utilities.getDatastorePathForFile(new File(srcAbsolutePath));
		return new File(projectPath);
	}
	
	/**
	 * Strips the old suffix through Utilities.stripFileSuffix, then appends a dot and newSuffix.
	 */
	private  String replaceFileSuffix(String filePath, String newSuffix) {
		return Utilities.stripFileSuffix(filePath) + "." + newSuffix;       
	}
      
	/**
	 * The assembly name is the project name followed by the script's datastore-relative directory
	 * with both kinds of separator turned into dots. For project "Proj" and directory
	 * "tests/login" this gives bin/Proj.tests.login.dll; with no directory it is bin/Proj.dll.
	 * Returns null when that file does not exist.
	 */
	private File getDllFile(File hostProject, CFGArtifact artifact, 
				boolean standaloneMode) {
		List deployables = artifact.getDeployableInstances();
		CFGClass deployable = (CFGClass) deployables.get(0);
		String srcAbsolutePath = getDeployableFilePath(deployable, standaloneMode);
		String testScriptRelativePath = Utilities.getDatastoreRelativeName(new File(srcAbsolutePath));
		// compute assembly class name...
		String compositeName = Utilities.getDirectory(testScriptRelativePath);
		if (compositeName != null) {
			compositeName = compositeName.replace('\\', '.');
			compositeName = compositeName.replace('/', '.');
			compositeName = hostProject.getName() + '.' + compositeName;
		} else {
			compositeName = hostProject.getName();
		}
		File dllFile = new File(hostProject, BIN_DIRECTORY + "/" + compositeName + ".dll");
		if (FtDebug.DEBUG) {
			debug.debug("DLL File: "+dllFile.getPath());
		}                       
		return dllFile.exists() ? dllFile : null;
	}

	/**
	 * Standalone mode takes the resource URI as a file path directly. Otherwise platform:/resource
	 * URIs are resolved through the workspace to an absolute location, file: URIs become file
	 * paths, and any other URI is returned as its text. Returns null when the deployable has no
	 * resource.
	 */
	protected static String getDeployableFilePath(CFGClass deployable, boolean standaloneMode) {
		Resource eres = deployable.eResource();
		if (eres == null) {
			return null;
		}
		URI uri = eres.getURI();
		if (standaloneMode) {
			return uri.toFileString();
		}
		// must be hyades mode...
		String path = uri.toString();
		// if it's a URI relative to the workspace, it won't map to the 
		// datastore correctly, so we make it absolute
		if (path.startsWith("platform:/resource/")) {
			// The workspace-relative part is percent-decoded before lookup, so
			// "My%20Proj/a.testsuite" is found as "My Proj/a.testsuite".
			IResource res = ResourcesPlugin.getWorkspace().getRoot().findMember(URI.decode(path.substring("platform:/resource/".length())));
			path = res.getLocation().toString();
		} else if (path.startsWith("file:")) {
			path = uri.toFileString();
		}
		return path;
	}

	/**
	 * Returns a map of source to destination for the copies that succeeded. It is empty when the
	 * node is not a NodeImpl or has no file manager. A failed copy is left out, its message is
	 * appended to bufError, and the loop goes on.
	 */
	protected HashMap deployToNode(INode target, HashMap filePairList, StringBuffer bufError) {
		HashMap deployedList = new HashMap();
		
		if (!(target instanceof NodeImpl)) {
			return deployedList;
		}
		IFileManager fileManager = ((NodeImpl) target).getFileManager();		
		if (fileManager == null) {
			return deployedList;			
		}

		Iterator iter = filePairList.keySet().iterator();
		while (iter.hasNext()) {
			String srcAbsolutePath = (String)iter.next();
			String destAbsolutePath = (String)filePairList.get(srcAbsolutePath);
			if ( deployFile(fileManager, srcAbsolutePath, destAbsolutePath, bufError) )
				deployedList.put(srcAbsolutePath, destAbsolutePath);
		}
		
		return deployedList;
	}

	/**
	 * Only IOException is caught and turned into false plus a bufError message; other exceptions
	 * propagate to the caller.
	 */
	protected boolean deployFile(IFileManager fileManager, String src, String dest, StringBuffer bufError) {
		try {
			fileManager.putFile(src, dest);
			
		} catch (IOException e) {
			// fail to copy for some reason
			bufError.append(e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Reads ROOTDIR from the location's attributes property group, taking the first match when
	 * there are several. When the group or the property is missing, it adds them to the location
	 * model with defaultDir as the value, so the location is changed as a side effect.
	 */
	protected String getDeployRootDir(CFGLocation location, String defaultDir) {
		String deployRootDir = null;

		// search the root directory configuration in location
		CFGPropertyGroup propGroup = 
			ConfigurationUtil.searchPropertyGroupById(
					location.getPropertyGroups(),
					"org.eclipse.hyades.test.configuration.location.attributes");

		// property group not found, add it in
		if (propGroup == null) {
			propGroup = Common_ConfigurationFactory.eINSTANCE.createCFGPropertyGroup();
			propGroup.setPropertyGroupID("org.eclipse.hyades.test.configuration.location.attributes");
			location.getPropertyGroups().add(propGroup);
		} 

		BVRProperty[] properties = ConfigurationUtil.searchPropertiesByName(propGroup.getProperties(),
				"ROOTDIR", false);

		// ROOTDIR not found, configure the default root directory
		if (properties == null || properties.length == 0) {
			deployRootDir = defaultDir;
			// append the ROOTDIR into property group
			CFGComparableProperty cproperty = Common_ConfigurationFactory.eINSTANCE.createCFGComparableProperty();
			cproperty.setName("ROOTDIR");
			cproperty.setOperator("=");
			cproperty.setValue(deployRootDir);
			propGroup.getProperties().add(cproperty);
		} else {
			deployRootDir = properties[0].getValue();
		}

		if (deployRootDir != null) {
			// Backslashes become forward slashes, e.g. "C:\tmp\run" becomes "C:/tmp/run". A null
			// defaultDir is returned as null, though the ROOTDIR property is still added.
			deployRootDir = uniformPath(deployRootDir);
		}
		return deployRootDir;
	} 

	/**
	 * Adds each classpath entry not yet found among the location's CLASSPATH properties.
	 */
	protected void setLocationClasspath(CFGLocation location, Vector classpathList2) {
		// A null or empty list leaves the location untouched, and no property group is created.
		if (classpathList2 == null || classpathList2.size() < 1) {
			return;
		}
		CFGPropertyGroup propGroup = ConfigurationUtil.searchPropertyGroupById(location.getPropertyGroups(), "org.eclipse.hyades.test.configuration.location.attributes");
		// property group not found, add it in
		if (propGroup == null) {
			propGroup = Common_ConfigurationFactory.eINSTANCE.createCFGPropertyGroup();
			propGroup.setPropertyGroupID("org.eclipse.hyades.test.configuration.location.attributes");
			location.getPropertyGroups().add(propGroup);
		}
		String classpath = "";
		// The existing CLASSPATH values are fetched once, before any additions, and compared with
		// the entries of classpathList2.
		BVRProperty[] properties = ConfigurationUtil.searchPropertiesByName(propGroup.getProperties(), "CLASSPATH", false);
		//add property, if it is not in previous property list.
		int i=0, pi=0;
		for (; i<classpathList2.size(); i++) {
			classpath=(String) classpathList2.get(i);	
			boolean found=false;
			for (pi=0; pi<properties.length; pi++) {
				// This is an exact match, so "a.jar" does not count as present in "lib/a.jar".
				// properties is fetched once, so an entry repeated in classpathList2 is added once
				// per occurrence.
				if (classpath.equals(properties[pi].getValue())) {
					found=true;
					break;
				}
			}
			if (!found) {
				// append the CP into property group
				CFGComparableProperty cproperty = Common_ConfigurationFactory.eINSTANCE.createCFGComparableProperty();
				cproperty.setName("CLASSPATH");
				cproperty.setOperator("=");
				cproperty.setValue(classpath);
				propGroup.getProperties().add(cproperty);
			}
		}
	}
    
    /**
     * The regex "\\\\" matches one literal backslash, so every backslash in the path is replaced.
     */
    protected String uniformPath(String path) {
        return path.replaceAll("\\\\","/");
    }
	/**
	 * Checks, for a VB based or Java based project, whether the compiled test script
	 * (.dll or .class file) is missing in the host project.
	 * @param artifact
	 * @param standaloneMode
	 * @return
	 */
	private boolean shouldCompile(CFGArtifact artifact, boolean standaloneMode) {		
		// Starts as true, so a project root that cannot be found or does not exist also counts as
		// uncompiled and blocks the launch.
		boolean retVal = true;
		File hostRoot = getProject(artifact, standaloneMode);
		if (hostRoot != null && hostRoot.exists()) {
			// A project counts as VB-based when its root holds a .rftvs file. It then needs the
			// assembly under bin; any other project needs the .class file beside its test suite.
			if (isDatastoreVBBased(hostRoot)){
				retVal = true;
				final File hostIncludesDir = new File(hostRoot.getAbsolutePath(), BIN_DIRECTORY);
				if(hostIncludesDir.exists()){
					File hostDLLFile = getDllFile(hostRoot, artifact, standaloneMode);
					if(hostDLLFile != null && hostDLLFile.exists()){
						retVal = false;		
					}
				}
			} else {	
				File hostClassFile = getClassFile(hostRoot, artifact, standaloneMode);
				if(hostClassFile != null && hostClassFile.exists()){
					retVal = false;		
				}
			}
		}
		return retVal;
	}	
	
	/**
	 * Checks if the current project is a VB based project or not.
	 * @param hostRoot
	 * @return
	 */
	private boolean isDatastoreVBBased(File hostRoot) {		
		boolean retVal = false;
		if (hostRoot != null && ! hostRoot.equals("")){
			File[] fileList = hostRoot.listFiles(new FilenameFilter(){
				public boolean accept(File dir, String name) {
					if(name.endsWith(RFTVSPROJECT_SUFFIX)){
						return true;
					}					
					return false;
				}
			});
			if(fileList != null && fileList.length > 0){
				retVal = true;
			}
		}
		return retVal;
	}

	/**
	 * Gets the .class file lying beside the artifact's .testsuite file.
	 * @param hostRoot
	 * @param artifact
	 * @param standaloneMode
	 * @return
	 */
	private File getClassFile(File hostRoot, CFGArtifact artifact,
					boolean standaloneMode) {
		List deployables = artifact.getDeployableInstances();
		CFGClass deployable = (CFGClass) deployables.get(0);
		String srcAbsolutePath = getDeployableFilePath(deployable, standaloneMode);
		// Cuts the path at its last ".testsuite" and appends ".class", so
		// "scripts/Login.testsuite" becomes "scripts/Login.class".
		srcAbsolutePath = srcAbsolutePath.substring(0, srcAbsolutePath.lastIndexOf(TESTSUITEFILE_SUFFIX));
		srcAbsolutePath += CLASSFILE_SUFFIX;
		File classFile = new File(srcAbsolutePath);
		if (FtDebug.DEBUG){
			debug.debug("Class File: "+classFile.getPath());
		}		
		return classFile.exists() ? classFile : null;
	}
}
