package com.ibm.rational.test.ft.clientbase;

import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.security.CodeSource;

/**
 * Finds the plug-in jars that functional test projects compile and run against.
 */
public class PluginClasspathManager {

	private static final String PLAYBACK_PLUGIN = "com.ibm.rational.test.ft.playback"; //$NON-NLS-1$
	private static final String DATAPOOL_API_CLASS = "org.eclipse.hyades.edit.datapool.IDatapool"; //$NON-NLS-1$
	private static final String DATAPOOL_MODELS_CLASS = "org.eclipse.hyades.models.common.testprofile.TPFTest"; //$NON-NLS-1$

	/** @return the playback plug-in's jar, or null when it is not installed as a jar */
	public static String getPlaybackBasePlugin() {
		return PluginUtilities.getPluginLocation(PLAYBACK_PLUGIN);
	}

	/** @return the jar holding the datapool API, or "" when it is not on the classpath */
	public static String getDatapoolApiJarLocation() {
		return locationOf(DATAPOOL_API_CLASS);
	}

	/** @return the jar holding the datapool test models, or "" when it is not on the classpath */
	public static String getDatapoolTestModelsApiJarLocation() {
		return locationOf(DATAPOOL_MODELS_CLASS);
	}

	private static String locationOf(String className) {
		try {
			CodeSource cs = Class.forName(className, false, PluginClasspathManager.class.getClassLoader())
					.getProtectionDomain().getCodeSource();
			if (cs != null && cs.getLocation() != null) {
				return new File(cs.getLocation().toURI()).getPath();
			}
		} catch (Throwable t) {
			// not on the classpath
		}
		return "";
	}
}
