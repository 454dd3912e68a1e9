/*
 * Supplies the main library container for a Java project. initialize binds one FtCoreContainer to
 * the project. That container builds its entry list on the first getClasspathEntries call and
 * caches it in static fields, so every project and container instance gets the same array
 * afterwards. Entries come from fixed jar locations, plus optional ones added only when their
 * lookups return non-null. The public static location getters also cache their paths lazily and
 * can be called on their own.
 */
package com.ibm.rational.test.ft.project;

import com.ibm.rational.test.ft.clientbase.PluginClasspathManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class FtProjectCoreContainer extends FtProjectContainer {

	/**
	 * Hides the inherited debug field, so code in this class logs through this instance rather
	 * than the base class one.
	 */
	private static FtDebug debug = new FtDebug("FtContainer");

	private static IPath datapoolJar = null;
	
	private static IPath datapoolTestModelsJar = null;
	
	private static IPath datasetJar = null;
	
	/**
	 * Filled in place by getDatasetClientApiLocation; an empty list means the lookup has not yet
	 * produced any path.
	 */
	private static  List<IPath> datasetClientJar = new ArrayList<IPath>();

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		IClasspathContainer container = new FtCoreContainer(containerPath);
		JavaCore.setClasspathContainer(containerPath,
				new IJavaProject[] { project }, new IClasspathContainer[] { container }, null);
	}
	
	private static class FtCoreContainer implements IClasspathContainer{

		private IPath path;
		
		private FtCoreContainer(IPath containerPath){
			path = containerPath;
		}
		
		/**
		 * Static, so the cached array is shared by all instances and stays fixed while this class
		 * is loaded, even if jars appear later.
		 */
		private static boolean isInited = false;
		
		private static IClasspathEntry[] classPathEntry = null;
		
		public IClasspathEntry[] getClasspathEntries() {
			if(isInited)
				return classPathEntry;
			
			// Get static entries
			ArrayList<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
			IPath coreUtilJar = new Path(JavaSystemUtilities.getCoreUtilJar(debug));
			IPath coreComponentsJar = new Path(JavaSystemUtilities.getCoreComponentsJar(debug));
			IPath autBaseJar = new Path(JavaSystemUtilities.getAUTBaseJar(debug));
			// Each library uses its own jar as both source attachment and source root.
			entries.add(JavaCore.newLibraryEntry(coreUtilJar, coreUtilJar, coreUtilJar));
			entries.add(JavaCore.newLibraryEntry(coreComponentsJar, coreComponentsJar, coreComponentsJar));
			entries.add(JavaCore.newLibraryEntry(autBaseJar, autBaseJar, autBaseJar));
			String pPath = PluginClasspathManager.getPlaybackBasePlugin();
			if (pPath != null) {
				IPath baseEvaluationPath = new Path(pPath);
				entries.add(JavaCore.newLibraryEntry(baseEvaluationPath, baseEvaluationPath, baseEvaluationPath));
			}
			// The test manager jar is optional: it is present only when its install is found and
			// the jar exists there.
			IPath tss = getTssLocation();
			if (tss!=null)
				entries.add(JavaCore.newLibraryEntry(tss, tss, tss));
			
			// Datapool api jar
			IPath dpLocation = getDatapoolApiLocation();
			if(dpLocation != null) {
				entries.add(JavaCore.newLibraryEntry(dpLocation, dpLocation, dpLocation));
			}

			// Datapool test models api jar
			IPath dpTestModelLocation = getDatapoolTestModelsApiLocation();
			if(dpTestModelLocation != null) {
				entries.add(JavaCore.newLibraryEntry(dpTestModelLocation, dpTestModelLocation, dpTestModelLocation));
			}
			
			// Dataset api jar
			IPath dsLocation = getDatasetApiLocation();
			if(dsLocation != null) {
				entries.add(JavaCore.newLibraryEntry(dsLocation, dsLocation, dsLocation));
			}
			
			// Dataset client api jars
			List<IPath> dsClientLocation = getDatasetClientApiLocation();
			if(dsClientLocation != null) {
				for (IPath loc: dsClientLocation)
					entries.add(JavaCore.newLibraryEntry(loc, loc, loc));
			}

			
			classPathEntry = entries.toArray(new IClasspathEntry[0]);
			// From here on, the entries above are never rebuilt.
			isInited = true;
			return classPathEntry;
		}
		
		public String getDescription() { 
			return "RFT Libraries";
		}
		
		public int getKind() {
			return IClasspathContainer.K_APPLICATION;
		}
		
		public IPath getPath() {
			return path;
		}

	}
	
	/**
	 * Returns null when the install lookup throws or returns null, or when rttssjava.jar is
	 * missing from that directory; the result is not cached.
	 */
	private static IPath getTssLocation(){
		IPath tss = null;
		String tssLocation = null;
		try {
			tssLocation = OperatingSystem.getTestManagerInstall();
		} catch (Exception e) {
		}
		if(tssLocation!=null){
		   tss = new Path(tssLocation + File.separatorChar + "rttssjava.jar");
            if (!new File(tss.toOSString()).exists()) {
                tss = null;
            }
		}
		return tss;
	}

	/**
	 * Caches the path from the first call; later calls reuse it instead of asking again.
	 */
	public static IPath getDatapoolApiLocation() {
		if (datapoolJar == null) {
			datapoolJar = new Path(PluginClasspathManager.getDatapoolApiJarLocation());
		}
		return datapoolJar;
	}

	public static IPath getDatapoolTestModelsApiLocation() {
		if (datapoolTestModelsJar == null) {
			datapoolTestModelsJar = new Path(PluginClasspathManager.getDatapoolTestModelsApiJarLocation());
		}
		return datapoolTestModelsJar;
	}
	
	public static IPath getDatasetApiLocation() {
		if (datasetJar == null) {
			datasetJar = new Path(PluginUtilities.getDatasetJarLocationDir());
		}
		return datasetJar;
	}
	
	/**
	 * Appends paths to the shared static list only while it is empty. An empty or null lookup
	 * result is therefore retried on the next call, while a non-empty one is kept for good.
	 * Example: a lookup returning two strings gives a list of two paths, which every later call
	 * returns unchanged.
	 */
	public static List<IPath> getDatasetClientApiLocation(){
		if(datasetClientJar == null || datasetClientJar.isEmpty()) {
			List<String> dsClientPaths= PluginUtilities.getDatasetClientJarLocationDir();
			if(dsClientPaths != null) {
				for(String path : dsClientPaths) {
					datasetClientJar.add(new Path(path));
				}
			}
		}
		return datasetClientJar;

	}
}
