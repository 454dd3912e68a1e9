/*
 * Supplies the test objects library container. On the first getClasspathEntries call it lists the
 * domain proxies jar, then one entry per registered project classpath provider in provider order,
 * and caches that array in static fields shared by all instances. A provider that reports a
 * javadoc location has it attached as a javadoc_location attribute.
 */
package com.ibm.rational.test.ft.project;

import com.ibm.rational.test.ft.clientbase.IProjectCPWrapper;
import com.ibm.rational.test.ft.clientbase.ProjectClassPathManager;
import com.bravoria.test.ft.util.JavaSystemUtilities;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class FtProjectTestObjectsContainer extends FtProjectContainer {

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		IClasspathContainer container = new FtTOContainer(containerPath);
		JavaCore.setClasspathContainer(containerPath,
				new IJavaProject[] { project }, new IClasspathContainer[] { container }, null);
	}
	
	private static class FtTOContainer implements IClasspathContainer{

		private IPath path;
		
		private FtTOContainer(IPath containerPath){
			path = containerPath;
		}
		
		/**
		 * Static cache: providers registered after the first call are not added while the class
		 * stays loaded.
		 */
		private static boolean isInited = false;
		
		private static IClasspathEntry[] classPathEntry = null;

		public IClasspathEntry[] getClasspathEntries() {
			if(isInited)
				return classPathEntry;
			
			// Domain proxies jar
			ArrayList<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
			// debug here is the inherited base class field.
			IPath domainTestObjects = new Path(JavaSystemUtilities.getDomainProxies(debug));
			entries.add(JavaCore.newLibraryEntry(domainTestObjects, domainTestObjects, domainTestObjects));

			// Entries from the registered project classpath providers
			ArrayList<IProjectCPWrapper> projectClassPathProviders = ProjectClassPathManager.getProjectClassPathProviders();
			int size =  projectClassPathProviders.size();
			for(int i=0; i<size; i++){
				IProjectCPWrapper ftProjectPath = projectClassPathProviders.get(i);
				IPath toPath = new Path(ftProjectPath.getPath());
				// A null location leaves the attribute array null, so the entry carries no extra
				// attributes.
				String jDocLocation = ftProjectPath.getJavaDocLocation();
				IClasspathAttribute[] attribute = null;
				if(jDocLocation != null) {
					attribute = new IClasspathAttribute[] {JavaCore.newClasspathAttribute("javadoc_location", jDocLocation)};
				}
				// No access rules are given and isExported is false, so projects depending on this
				// one do not see the entry through it.
				entries.add(JavaCore.newLibraryEntry(toPath, toPath, toPath, null, attribute, false));
			}
			classPathEntry = entries.toArray(new IClasspathEntry[0]);
			isInited = true;
			return classPathEntry;
		}
		
		public String getDescription() {
			return "RFT TestObjects";
		}
		
		public int getKind() {
			return IClasspathContainer.K_APPLICATION;
		}
		
		public IPath getPath() {
			return path;
		}

	}
}
