/*
 * Builds the customization library container. Each call scans the customization directory and
 * returns one library entry for each .jar file, except excluded ones, and one for each .zip file.
 * Nothing is cached, so files added or removed there show up the next time the entries are
 * requested.
 */
package com.ibm.rational.test.ft.project;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileExtensionFilter;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class FtProjectCustomizationContainer extends FtProjectContainer {

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		IClasspathContainer container = new FtCustomizationContainer(containerPath);
		JavaCore.setClasspathContainer(containerPath,
				new IJavaProject[] { project }, new IClasspathContainer[] { container }, null);
	}

	private static class FtCustomizationContainer implements IClasspathContainer{

		private IPath path;
		
		private FtCustomizationContainer(IPath containerPath){
			path = containerPath;
		}

		/**
		 * Holds only the array from the latest call; each call replaces it.
		 */
		private IClasspathEntry[] classPathEntry = null;

		public IClasspathEntry[] getClasspathEntries() {
			ArrayList<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
			String custDir = OperatingSystem.getCustomizationDir();
			if (custDir != null) {
				// File.list returns null when the directory is missing or unreadable, which the
				// check below turns into no entries.
				String[] jars = (new File(custDir)).list(new FileExtensionFilter(".jar"));
				if (jars != null && jars.length > 0) {
					for (int i = 0; i < jars.length; i++) {
						// Siebel jars are left out of the container
						if(jars[i].lastIndexOf("com.bravoria.test.ft.siebel")==-1){
							// Example: a file a.jar in directory d becomes the path d/a.jar on a
							// system whose separator is '/'.
							IPath jarPath = new Path(custDir + File.separatorChar + jars[i]);
							entries.add(JavaCore.newLibraryEntry(jarPath, jarPath, jarPath));
						}
					}
				}

				// Zip files are added with no name exclusion, after all jars.
				String[] zips = (new File(custDir)).list(new FileExtensionFilter(".zip"));
				if (zips != null && zips.length > 0) {
					for (int i = 0; i < zips.length; i++) {
						IPath zipPath = new Path(custDir + File.separatorChar + zips[i]);
						entries.add(JavaCore.newLibraryEntry(zipPath, zipPath, zipPath));
					}
				}

			}
			classPathEntry = entries.toArray(new IClasspathEntry[0]);
			return classPathEntry;
		}
		
		public String getDescription() {
			return "RFT Customization Libraries";
		}
		
		public int getKind() {
			return IClasspathContainer.K_APPLICATION;
		}
		
		public IPath getPath() {
			return path;
		}

	}
}
