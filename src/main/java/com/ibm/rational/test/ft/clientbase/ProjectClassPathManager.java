package com.ibm.rational.test.ft.clientbase;

import com.ibm.rational.test.ft.extensions.IProjectClasspathProvider;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the project classpath providers that plug-ins register: each gives a jar to put on the
 * classpath of functional test projects, under a classpath variable name.
 */
public class ProjectClassPathManager {

	private static final String EXTENSION_ID = "com.ibm.rational.test.ft.clientbase.ProjectClasspathProvider"; //$NON-NLS-1$
	private static final String CLASS = "class"; //$NON-NLS-1$
	private static final String VARIABLE = "classpathVariable"; //$NON-NLS-1$

	private static FtDebug debug = new FtDebug("clientbase"); //$NON-NLS-1$
	private static ArrayList<IProjectCPWrapper> providers = null;

	public static synchronized ArrayList<IProjectCPWrapper> getProjectClassPathProviders() {
		if (providers != null) {
			return providers;
		}
		ArrayList<IProjectCPWrapper> list = new ArrayList<IProjectCPWrapper>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXTENSION_ID);
			for (int i = 0; i < elements.length; i++) {
				try {
					Object provider = elements[i].createExecutableExtension(CLASS);
					String variable = elements[i].getAttribute(VARIABLE);
					if (provider instanceof IProjectClasspathProvider && variable != null) {
						list.add(new Wrapper((IProjectClasspathProvider) provider, variable));
					}
				} catch (Throwable t) {
					debug.error("ProjectClassPathManager: " + t.getMessage()); //$NON-NLS-1$
				}
			}
		}
		providers = list;
		return providers;
	}

	private static class Wrapper implements IProjectCPWrapper {

		private final IProjectClasspathProvider provider;
		private final String variable;

		Wrapper(IProjectClasspathProvider provider, String variable) {
			this.provider = provider;
			this.variable = variable;
		}

		public String getPath() {
			return provider.getPath();
		}

		public String getJavaDocLocation() {
			return provider.getJavaDocLocation();
		}

		public String getPathTypeName() {
			return variable;
		}

		public String getPathSrcName() {
			return variable + "_SRC"; //$NON-NLS-1$
		}

		public String getPathSrcRootName() {
			return variable + "_SRCROOT"; //$NON-NLS-1$
		}
	}
}
