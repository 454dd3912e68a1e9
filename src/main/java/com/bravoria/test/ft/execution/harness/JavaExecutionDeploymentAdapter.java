package com.bravoria.test.ft.execution.harness;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GUID;

import java.io.File;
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

/**
 * Adapter class to deploy Java scripts and resources to the remote location
 * for execution.
 */
public class JavaExecutionDeploymentAdapter 
	implements IExecutionDeploymentAdapter 
{
	private static final FtDebug debug = new FtDebug("exec");
	public static final String PATH_NAME_SEPARATOR = "/";
    
    /**
     * Relative to the project root and always joined with "/", so it can be appended to the target
     * root unchanged.
     */
    private static final String ddFile =                                    
		new StringBuffer(DatastoreDefinition.DATASTORE_LOCATION)
		.append(PATH_NAME_SEPARATOR).append("DatastoreDefinition.rftdsd")
		.toString();
	
	/**
	 * Static so the environment adapter can read it. Non-null means a remote project was deployed
	 * and cleanUpTestAssets has a directory to delete.
	 */
	public static String targetProjectPath = null;
	/**
	 * Set only when the deployed project has a bin directory. Cleared at the start of each
	 * deployment and at cleanup.
	 */
	public static String hostProjectPath = null;

	/** 
	 * Copies the project of the script to the remote target, unless the
	 * target is the local host, and tells the invoker where the deployed
	 * project is through the execution environment.
	 */
	public void deployTestAssets(INode target, TPFDeployment deployment, 
		boolean isStandalone, StringBuffer bufError, IExecutionEnvironment env) 
	{
		if (FtDebug.DEBUG)
			debug.debug(new StringBuffer("deployTestAssets: Target: ")
						   .append(target).append(": Deployment: ")
						   .append(deployment).toString());
		
		// Reset before the early returns, so a run that deploys nothing never reports an earlier
		// run's host project.
		hostProjectPath = null;
		if (target == null || deployment == null)
		{
			if (FtDebug.DEBUG)
				debug.debug("deployTestAssets: deployment not needed");
			return;
		}
		
		// Now deploy to the test locations.
		
		EList artLocs = deployment.getArtifactLocations();		
		
		if (artLocs != null && !artLocs.isEmpty())
			{	CFGArtifactLocationPair pair = (CFGArtifactLocationPair)artLocs.get(0); // only ever deploy to at most one location
				CFGMachineConstraint cmc = (CFGMachineConstraint)pair.getLocation();
				
				// Test if this is the localhost, if so do a NOP.
										
				if (isHostAlsoTarget(cmc)) {
					return;
				}
				    
				// Also kept in the static field for cleanUpTestAssets and the environment adapter.
				// Null if the target node has no file manager or the deployment failed.
				targetProjectPath = createProjectOnTarget(target,
						pair.getArtifact(),
						isStandalone,
						bufError);
				if (targetProjectPath == null)
					return;

				// The invoker on the target reads RATIONAL_FT_PROJECT_DIRECTORY to find the copied
				// project.
				IOrderedProperty op = new OrderedPropertyImpl();
				op.setName("RATIONAL_FT_PROJECT_DIRECTORY");	// Tell the Invoker the location
				op.appendValue(targetProjectPath);				// of the deployed project.
				env.addEnv(op);
				
				if (FtDebug.DEBUG)                                
					debug.debug(new StringBuffer("deployTestAssets: complete: ")
									.append(targetProjectPath).toString());
									
				return; // only ever deploy to at most one location
			}
			
			if (FtDebug.DEBUG)
				debug.warning("deployTestAssets: nothing to deploy???");
			       
	}

	
	/**
	 * cleanUpTestAssets
	 * 
	 * Deletes the files deployed to the remote target.
	 * 
	 */
	public void cleanUpTestAssets(INode target, TPFDeployment deployment, 
		boolean isStandalone, StringBuffer bufError, IExecutionEnvironment env) 
	{
		if (FtDebug.DEBUG)
			debug.debug(new StringBuffer("cleanUpTestAssets: ")
						   .append(targetProjectPath).toString());
		 					   
		// Clean up deployed files if in a remote deployment.
		if (target == null || deployment == null || targetProjectPath == null)
			return;
		
		IFileManager targetFileMgr =
			((NodeImpl)target).getFileManager();
		
		if (targetFileMgr == null)
			return;
		
		try {
			// Delete the deployment directory that holds the project directory
			String deployRoot = new File(targetProjectPath).getParent();
            IFileManagerExtended.FileIdentifierList id = IFileManagerExtended.FileIdentifierList.create(deployRoot);
			((IFileManagerExtended)targetFileMgr).deleteDirectory(id);
			// Cleared only after a successful delete.
			targetProjectPath = null;
		} catch (Exception e) {
			debug.warning(new StringBuffer("Unable to clean up deployed files: ")
								 .append(e.getClass().getName()).append(": ")
								 .append(e.getMessage()).toString());
		}

		// Reached whether or not the delete succeeded.
		hostProjectPath = null;
	}


	/**
	 *  Given a CFGMachineConstraint determine if the hostname points to the
	 *  local host.
	 *  @param cmc The Machine constraint location to check.
	 *  @return True if localhost
	 */
	private boolean isHostAlsoTarget(CFGMachineConstraint cmc) {
		String host = cmc.getHostname();
		try {
			// True if the name resolves to this machine's address or to a loopback address. A name
			// that cannot be resolved ends in the catch, and the target is treated as remote.
			if (InetAddress.getLocalHost().equals(InetAddress.getByName(host)) ||
				InetAddress.getByName(host).isLoopbackAddress())
				return true;
		} catch (Exception e) {
			debug.warning(new StringBuffer("Deployment can't compare host to "
								+ "target: ").append(host).toString());
		}
		return false;
	}
	
	
	/**
	 * Puts DatastoreDefinition.rftdsd to the remote location under a new
	 * GUID directory and, if the project has a bin directory, also the
	 * compiled script DLL and its PDB file.
	 * @return the project path on the target
	 */
	protected String createProjectOnTarget(INode target, CFGArtifact artifact,
	                                   boolean isStandalone, StringBuffer bufError)
	{
		IFileManager fileMgr =                                  
			((NodeImpl)target).getFileManager();                

		if (fileMgr == null)                                       
			return null;                                              

		try
		{
			File deployableDir = getProject(artifact, isStandalone);
			File fileToDeploy = new File(deployableDir, ddFile); 
            
			IFileManagerExtended.FileIdentifierList targetID =                             
				IFileManagerExtended.FileIdentifierList.create(fileToDeploy.getPath());
            
			// A fresh GUID keeps each deployment in its own directory. Example: a project
			// directory named MyProj gives "<guid>/MyProj/", and the definition file goes to
			// "<guid>/MyProj/" + ddFile.
			String targetRoot = new StringBuffer(new GUID(true).toString())
									.append(PATH_NAME_SEPARATOR)
									.append(deployableDir.getName())
									.append(PATH_NAME_SEPARATOR)
									.toString();

			String targetName = new StringBuffer(targetRoot).append(ddFile).toString();
			
			IFileManagerExtended.FileIdentifierList targetIDList =
				IFileManagerExtended.FileIdentifierList.create(targetName);
			
			((IFileManagerExtended)fileMgr).putFile(targetID, targetIDList);

			// The first entry of the target list after putFile is taken as the definition file's
			// path on the target.
			String rftdsd = targetIDList.get(0);
			if (FtDebug.DEBUG) debug.debug(new StringBuffer("Deployed project: ")
							.append(rftdsd).toString());
			// Normalized before the two parent steps below. Two steps up from the definition file
			// reach the project directory only while DATASTORE_LOCATION is a single directory
			// name.
			rftdsd = FileManager.toUnixFileName(rftdsd);
			targetProjectPath = new File(rftdsd).getParentFile().getParent();
			if (new File(deployableDir, "bin").exists()) // client compiled this remote script
			{
				hostProjectPath = deployableDir.getAbsolutePath();
				
                // Add the compiled script DLL and PDB to the deployment (under the bin folder)
                
                try {                                                               
                    // Null when no DLL of the expected name exists under bin. Then only the
                    // definition file is deployed.
                    File dllFile = getDllFile(deployableDir, artifact, isStandalone);
					if (FtDebug.DEBUG) debug.debug(new StringBuffer("DLL File Exists: ").append(dllFile!=null).toString());
                    if (dllFile != null) {
                        String dllName = dllFile.getPath();
                        // The PDB is expected next to the DLL with the same base name. Both go in
                        // one putFile call, with source and target lists in matching order.
                        String pdbName = this.replaceFileSuffix(dllName, "pdb");
						if (FtDebug.DEBUG) debug.debug(new StringBuffer("DLL File: ").append(dllName).toString());
						if (FtDebug.DEBUG) debug.debug(new StringBuffer("PDB File: ").append(pdbName).toString());
                        IFileManagerExtended.FileIdentifierList fromDLL
                            = IFileManagerExtended.FileIdentifierList.create(
                                    new String[] { dllName, pdbName });

                        // Extends the same root, so the DLL and PDB land in "<guid>/MyProj/bin/"
                        // on the target.
                        targetRoot += "bin" + PATH_NAME_SEPARATOR;
                        targetName = new StringBuffer(targetRoot).append(dllFile.getName()).toString(); 
                        targetIDList =
                            IFileManagerExtended.FileIdentifierList.create(
                                    new String[] { targetName, replaceFileSuffix(targetName, "pdb") });

                        ((IFileManagerExtended)fileMgr).putFile(fromDLL, targetIDList);
                    }
                	} catch (Exception exc) {                                                        
                    // Only logged. The definition file is already deployed and the project path is
                    // still returned.
                    debug.warning(new StringBuffer(
                        "Error copying the script DLL in VB.Net script execution: ")
                        .append(exc)
                        .toString());
                	} 
			}
		}
		catch (Exception ioExc)
		{
			// Any failure is logged and reported in bufError.
			debug.warning(new StringBuffer("Unable to deploy remote project: ")
								.append(ioExc).toString());
			bufError.append(ioExc.getMessage());
			return null;
		}
        
		return targetProjectPath;
	}
	
    private File getProject(CFGArtifact artifact, boolean isStandalone) {
        List deplInsts = artifact.getDeployableInstances();
        // Only the first deployable instance is used. An empty list throws, which
        // createProjectOnTarget catches.
        CFGClass deplInst= (CFGClass)deplInsts.get(0);

        String deploymentPath;
        deploymentPath = getDeployableFilePath(deplInst,
                isStandalone);

        String projectPath =
            DatastoreDefinition.getDatastorePathForFile(new File(deploymentPath));
        return new File(projectPath);
		
	}

    private String replaceFileSuffix( String file, String replacement ) {
        // Example: "bin/MyProj.dll" with "pdb" gives "bin/MyProj.pdb".
        return new StringBuffer( FileManager.stripFileSuffix( file ) ).append( "." ).append( replacement ).toString();
    }
	
	private File getDllFile(File projdir, CFGArtifact artifact, boolean isStandalone) {
        List deplInsts = artifact.getDeployableInstances();                
        CFGClass deplInst= (CFGClass)deplInsts.get(0);            

        String deploymentPath;                                      
        deploymentPath = getDeployableFilePath(deplInst,            
                                                               isStandalone);
	
  		File srcFile = new File(deploymentPath);                                                  
		// Example: project MyProj with a script under pkg/sub gives "bin/MyProj.pkg.sub.dll". When
		// the directory is null, it gives "bin/MyProj.dll".
		String dllSubDir = DatastoreDefinition.getDatastoreRelativeName(srcFile);
		String dllName = FileManager.getDirectory(dllSubDir); 
	
		if ( dllName != null ){
			dllName = dllName.replace( '\\', '.' );
			dllName = dllName.replace( '/', '.' );
			dllName = projdir.getName() + '.' + dllName;
		}
		else
			dllName = projdir.getName();
	   
		File dllFile = new File( projdir, "bin/" + dllName + ".dll" );				
		if (FtDebug.DEBUG) debug.debug(new StringBuffer("DLL File: ").append(dllFile.getPath()).toString());
		return ( dllFile.exists() ? dllFile : null);
	}

	/**
	 * Returns the path of the deployable file.
	 * @param deployable Class for which the file path is to be retrieved.
	 * @param isStandalone true if you are running in standalone environment
	 * and false if you are running in workbench.
	 * @return The absolute file path.
	 */
	protected static String getDeployableFilePath(CFGClass deployable,
													boolean isStandalone)
	{
		Resource rsrc = deployable.eResource();
		if (rsrc == null)
		{
			// An instance not loaded from a resource has no file path.
			return null;
		}

		URI uri = rsrc.getURI();                                    
		if (isStandalone)
		{
			return uri.toFileString();
		}
		else
		{
			String platformPath = uri.toString();
			String platformPrefix = "platform:/resource/";
			if (platformPath.startsWith(platformPrefix)) {
				// Resolve the workspace resource to its file system location.
				 IResource finalResource = ResourcesPlugin.getWorkspace().getRoot().findMember(
						 platformPath.substring(platformPrefix.length()));
				 platformPath = finalResource.getLocation().toString(); 
			}
			else if (platformPath.startsWith("file:")) {
				// Other URI schemes are returned as their string form unchanged.
				platformPath = uri.toFileString();
			}
	
			
			return platformPath;
		}
	}

	/**
	 * Deploys the deployable files.
	 * @param deployableFiles HashMap with one or more key-value pairs. The key
	 * corresponds to absolute file name of the source file. The value
	 * corresponds to the file name of the target file.
	 * @return HashMap with this information for files that have been
	 * successfully deployed.
	 */
	protected HashMap deployToNode(INode testEnv, HashMap deployableFiles,
				StringBuffer bufError)
	{
		HashMap deployedFiles = new HashMap();
		// Nodes that are not NodeImpl, or have no file manager, yield an empty map as if nothing
		// were deployed.
		if (!(testEnv instanceof NodeImpl))
		{
			return deployedFiles;
		}

		IFileManager fileMgr = ((NodeImpl)testEnv).getFileManager();
		if (fileMgr == null)
		{
			return deployedFiles;
		}

		Iterator c = deployableFiles.keySet().iterator();
		while (c.hasNext())
		{
			String srcName = (String)c.next();
			String targetName = (String)deployableFiles.get(srcName);
			// A failed file does not stop the loop. Its error text goes to bufError and it is left
			// out of the result.
			if (deployFile(fileMgr, srcName, targetName, bufError))
			{
				deployedFiles.put(srcName, targetName);
			}
		}
		return deployedFiles;
	}
	
	/**
	 * Helper for deployToNode method. Do not call from outside this class.
	 * @return true if the file is deployed to the node and false if not.
	 */
	protected boolean deployFile(IFileManager fileMgr, String srcAbsolutePath,
		String targetRelativePath, StringBuffer bufError)
	{
		try
		{
			// Only IOException is caught; other exceptions reach the caller.
			fileMgr.putFile(srcAbsolutePath, targetRelativePath);
			return true;
		}
		catch(IOException e)    
		{
			bufError.append(e.getMessage());
			return false;
		}
	}

	/**
	 * Gets the deployment root directory information from the current 
	 * workspace location
	 * @param ccl the current location
	 * @param defaultValue the default value if attribute is not set
	 * @return the deployment root directory
	 */
	protected String getDeployRootDir(CFGLocation ccl, String defaultValue)
	{
		String deployRootDir = null;
		// Get all property groups
		List propertyGroups = ccl.getPropertyGroups();

		// Get property group with "org.eclipse.hyades.test.configuration.location.attributes" id
		String propGroupId = "org.eclipse.hyades.test.configuration.location.attributes";
		CFGPropertyGroup locationpropGroup = ConfigurationUtil.searchPropertyGroupById(
															propertyGroups, propGroupId);
		// A missing group is created and added to the location, so this getter also changes the
		// configuration model.
		if (locationpropGroup == null)
		{
			locationpropGroup = Common_ConfigurationFactory.eINSTANCE.createCFGPropertyGroup();
			locationpropGroup.setPropertyGroupID(propGroupId);
			propertyGroups.add(locationpropGroup);
		}
		// Get properties with name "ROOTDIR" under property group
		// "org.eclipse.hyades.test.configuration.location.attributes"
			BVRProperty[] properties = ConfigurationUtil.searchPropertiesByName(
					locationpropGroup.getProperties(), "ROOTDIR", false);
		
		// If it does not exist, use the default and save it in the property group
		if(properties == null || properties.length == 0)
		{
			// Use default
			deployRootDir = defaultValue;
			
			// Since it didn't exist, save the created default for a later run
			CFGComparableProperty property = Common_ConfigurationFactory.eINSTANCE.createCFGComparableProperty();
			property.setName("ROOTDIR");
			property.setOperator("=");
			property.setValue(deployRootDir);
			// Add this property into current Location Property Group
			locationpropGroup.getProperties().add(property);
		}
		else
		{
			// With several ROOTDIR properties, the first wins.
			deployRootDir = properties[0].getValue();
		}
		if (deployRootDir != null)
		{
			// Example: "C:\deploy\root" becomes "C:/deploy/root". A stored default keeps its
			// original separators.
			deployRootDir = uniformPath(deployRootDir);
		}

		return deployRootDir;
	}

	protected void setLocationClasspath(CFGLocation ccl, Vector classpathList)
	{
		// A null or empty list leaves the location untouched, not even creating the property
		// group.
		if ( classpathList == null || classpathList.size() < 1 ) {
			return;
		}
		
		// Get all property groups
		List propertyGroups = ccl.getPropertyGroups();
		
		// Get property group with "org.eclipse.hyades.test.configuration.location.attributes" id
		final String propGroupId ="org.eclipse.hyades.test.configuration.location.attributes";
		CFGPropertyGroup locationpropGroup = ConfigurationUtil.searchPropertyGroupById(
															propertyGroups, propGroupId);
		if (locationpropGroup == null)
		{
			locationpropGroup = Common_ConfigurationFactory.eINSTANCE.createCFGPropertyGroup();
			locationpropGroup.setPropertyGroupID(propGroupId);
			propertyGroups.add(locationpropGroup);
		}
		
		// Get existing CLASSPATH properties for reference
		String path;
		BVRProperty[] exiting = ConfigurationUtil.searchPropertiesByName(
			locationpropGroup.getProperties(), "CLASSPATH", false);
		int count;
		for (int i = 0; i < classpathList.size(); i++) {
			path = (String)classpathList.get(i);
			boolean found = false;
			for (count = 0; count < exiting.length; count++)
			{
				// This is an exact match: a path equal to any existing CLASSPATH
				// value is skipped. Paths added earlier in this loop are not in the existing list,
				// so duplicates within classpathList are each added.
				if (path.equals(exiting[count].getValue())) {
					found = true;
					break;
				}
			}
			if (!found) {
				CFGComparableProperty property = Common_ConfigurationFactory.eINSTANCE.createCFGComparableProperty();
				property.setName("CLASSPATH");
				property.setOperator("=");
				property.setValue(path);
				// Add this property into current Location Property Group
				locationpropGroup.getProperties().add(property);
			}
		}
	}
	
	/** 
	 * Replace all back slash with forward slash
	 * @param fileOrDirPath
	 * @return the uniform path
	 */
	protected String uniformPath(String fileOrDirPath)
    { 
		// replaceAll takes a regex; the Java literal "\\\\" is the regex \\, which matches one
		// backslash.
		return fileOrDirPath.replaceAll("\\\\", PATH_NAME_SEPARATOR);
    }
}
