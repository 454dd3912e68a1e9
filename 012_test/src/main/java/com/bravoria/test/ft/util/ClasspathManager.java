/*
 * Builds classpath strings for other components by joining entries with the platform path
 * separator, and splits such strings apart or joins them again. Each public getter assembles its
 * result, in a fixed order, from private lookups of input files, customization-directory archives,
 * the core jar, Test Manager jars, cached plugins and the datapool jar. Each result is kept in a
 * static field that is filled on the first call and never reset in this class, so later changes on
 * disk or in settings are not seen. Lookups that may find nothing pair that field with a "checked"
 * flag, so a missing source is probed only once.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ClasspathManager {
	public static final String TSS_JAR = "rttssjava.jar";
	public static final String JTS_JAR = "rtjavatestserver.jar";
	public static final String TSEA_DIR = "TSEA";
	public static final String TSEA_JAR = "rttseajava.jar";
	public static final String JAR_FILE_EXTENSION = ".jar";
	public static final String ZIP_FILE_EXTENSION = ".zip";

	private static String rationalFtClasspath = null;
	private static String infrastructureClasspath = null;
	private static String additionalClientClasspath = null;
	private static String compileClasspath = null;
	private static String rationalFtJar = null;
	private static String rationalFtNlJar = null;
	private static String customizationDirJars = null;
	private static String tmPath = null;
	private static String inputFiles = null;
	/**
	 * Set before the customization directory is scanned, so a null result, such as no directory
	 * being configured, is not looked up again.
	 */
	private static boolean customizationDirChecked = false;
	/**
	 * Plays the same role for the Test Manager lookup in getTMPath.
	 */
	private static boolean tmDirChecked = false;
	private static FtDebug debug = new FtDebug("classpathManager");
	private static String localizationDirJars = null;
	private static boolean localizationDirChecked = false;
	
	/**
	 * Holds the resolved datapool jar path, or the empty string after a failed resolve. It stays
	 * null while the bundle or its entry can't be found, and in that case each call looks again.
	 */
	private static String datapoolAPILocation = null;

	/**
	 * Order is input files, then customization archives, then the core jar, which always comes
	 * last; a separator is added only when something comes before an entry. With input "a.jar",
	 * customization "c\x.jar" and core "ft.jar" on Windows, the result is "a.jar;c\x.jar;ft.jar".
	 */
	static public String getInfrastructureClasspath() {
		if (infrastructureClasspath == null) {
			StringBuffer classpath = new StringBuffer();
			String inputFiles = getInputFiles();
			String custJars = getCustomizationDirJars();

			if (inputFiles != null)
				classpath.append(inputFiles);

			if (custJars != null) {
				if (classpath.length() > 0)
					classpath.append(File.pathSeparator);
				classpath.append(custJars);
			}

			if (classpath.length() > 0)
				classpath.append(File.pathSeparator);

			classpath.append(getRationalFtCoreJar());

			infrastructureClasspath = classpath.toString();
		}

		return infrastructureClasspath;
	}

	static public String getAdditionalClientClasspath() {
		if (additionalClientClasspath == null) {
			// A null TM path is cached as the empty string, so after the first call this method
			// never returns null.
			additionalClientClasspath = getTMPath();

			if (additionalClientClasspath == null)
				additionalClientClasspath = "";
		}

		return additionalClientClasspath;
	}
	
	/**
	 * Starts with the same leading entries as the infrastructure path, then adds each cached
	 * plugin and the datapool jar when it resolves to a non-empty path. The absolute datastore
	 * directory ends every compile classpath.
	 */
	static public String getCompileClasspath() {
		if (compileClasspath == null) {
			StringBuffer classpath = new StringBuffer();
			String inputFiles = getInputFiles();
			String custJars = getCustomizationDirJars();
			String[] cachedPlugins = JavaSystemUtilities.getCachedIvoryPlugins();

			if (inputFiles != null)
				classpath.append(inputFiles);

			if (custJars != null) {
				if (classpath.length() > 0)
					classpath.append(File.pathSeparator);
				classpath.append(custJars);
			}

			if (cachedPlugins != null) {
			  int nPlugins = cachedPlugins.length;
        for(int i = 0 ; i < nPlugins ; i++) {
          if(classpath.length() > 0) {
            classpath.append(File.pathSeparator);
          }
          classpath.append(cachedPlugins[i]);
        }
			}
			// Include the datapool API jar, if its location could be
			// resolved.
			
			String datapoolJarFileLocation = getDatapoolApiJarLocation();
			// Both null (bundle or entry not found) and the empty string (resolve failed) leave
			// the jar out.
			if (datapoolJarFileLocation != null && !datapoolJarFileLocation.equals("")){
				if (classpath.length() > 0)
					classpath.append(File.pathSeparator);
			classpath.append(datapoolJarFileLocation);	
			}
			
			if (classpath.length() > 0)
				classpath.append(File.pathSeparator);

			// The datastore path is made absolute, so the entry does not depend on the working
			// directory of whoever uses the classpath.
			classpath.append(new File(rational_ft_impl.getDatastore())
					.getAbsolutePath());

			compileClasspath = classpath.toString();
		}

		return compileClasspath;
	}
	
	// Returns location of datapool API Jar of TPTP Platform Models bundle
	static public String getDatapoolApiJarLocation(){
		// Only a null cache starts a lookup; the empty string stored after a failure is returned
		// as it is, so a failed resolve is not retried.
		if (datapoolAPILocation == null){	
			String datapoolJarLocation = null;
			Bundle bundle = Platform
			.getBundle("org.eclipse.tptp.platform.models");	
			if(bundle != null){
				URL datapoolURL = bundle.getEntry("tptp-models.jar");
				if (datapoolURL != null ){
					try {
						// Platform.resolve turns the bundle entry URL into a local URL, and
						// getFile takes its path; Path.toOSString then converts that path to the
						// platform's separators.
						datapoolJarLocation  = Platform.resolve(datapoolURL).getFile();
						if( datapoolJarLocation != null && !datapoolJarLocation.equals("")){
							datapoolAPILocation = new Path(datapoolJarLocation).toOSString();
						}
					} catch (Exception e) {
						// exception while resolving datapool Api jar
						// location
						datapoolAPILocation = "";
					}
				}
			}

		}
		return datapoolAPILocation;

}	

	static String getInputFiles() {
		if (inputFiles == null) {
			// Stays null when the operating-system layer reports no input files, so a later call
			// asks again.
			inputFiles = OperatingSystem.getInputFiles();
		}

		if (FtDebug.DEBUG)
			if (inputFiles == null)
				debug.verbose("No Input Files specified");
			else
				debug.verbose("inputFiles=" + inputFiles);

		return inputFiles;
	}

	static String getCustomizationDirJars() {
		// The flag is set first, so a configured directory that yields nothing still ends the
		// search after one scan.
		if (customizationDirJars == null && !customizationDirChecked) {
			customizationDirChecked = true;
			String custDir = OperatingSystem.getCustomizationDir();

			if (custDir != null) {
				// File.list returns null when the path is not a readable directory; the result is
				// then the empty string, not null.
				String jars[] = new File(custDir)
						.list(new FileExtensionFilter(JAR_FILE_EXTENSION));
				StringBuffer classpath = new StringBuffer();

				if (jars != null && jars.length > 0) {
					for (int i = 0; i < jars.length; i++) {
						if (classpath.length() > 0)
							classpath.append(File.pathSeparator);
						classpath.append(custDir + File.separator + jars[i]);
					}
				}
				
				// The .zip archives come after all the .jar files, each entry being the directory,
				// a separator and the file name.
				String zips[] = new File(custDir)
				.list(new FileExtensionFilter(ZIP_FILE_EXTENSION));
				if (zips != null && zips.length > 0) {
					for (int i = 0; i < zips.length; i++) {
						if (classpath.length() > 0)
							classpath.append(File.pathSeparator);
						classpath.append(custDir + File.separator + zips[i]);
					}
				}

				customizationDirJars = classpath.toString();
			}
		}

		if (FtDebug.DEBUG)
			if (customizationDirJars == null)
				debug.verbose("No customization dir jar(s)");
			else
				debug.verbose("customizationDirJars=" + customizationDirJars);

		return customizationDirJars;
	}

	static String getRationalFtCoreJar() {
		if (rationalFtJar == null) {
			rationalFtJar = JavaSystemUtilities.getCoreJar(null);
		}

		if (FtDebug.DEBUG)
			debug.verbose("rationalFtJar=" + rationalFtJar);

		return rationalFtJar;
	}

	static String getRationalFtCoreNlJar() {
		if (rationalFtNlJar == null) {
			rationalFtNlJar = JavaSystemUtilities.getCoreNlJar(null);
		}

		if (FtDebug.DEBUG)
			debug.verbose("rationalFtNlJar=" + rationalFtNlJar);

		return rationalFtNlJar;
	}

	public static String getTMPath() {
		// Probes three optional archives: the TSS jar and the Java test server jar in the install
		// directory, and the TSEA jar in its TSEA subdirectory. Each is added only if it exists as
		// a file and not as a directory.
		if (tmPath == null && !tmDirChecked) {
			tmDirChecked = true;
			String tmInstallDir = OperatingSystem.getTestManagerInstall();
			if (tmInstallDir != null) {
				StringBuffer classpath = new StringBuffer();
				File tmDir = new File(tmInstallDir);
				if (tmDir.exists() && tmDir.isDirectory()) {
					File tss = new File(tmDir, TSS_JAR);
					if (tss.exists() && !tss.isDirectory()) {
						if (classpath.length() > 0)
							classpath.append(File.pathSeparator);
						classpath.append(tss.getPath());
					}
					File jtsJar = new File(tmDir, JTS_JAR);
					if (jtsJar.exists() && !jtsJar.isDirectory()) {
						if (classpath.length() > 0)
							classpath.append(File.pathSeparator);
						classpath.append(jtsJar.getPath());
					}
				}
				File tseaDir = new File(tmDir, TSEA_DIR);
				if (tseaDir.exists() && tseaDir.isDirectory()) {
					File tsea = new File(tseaDir, TSEA_JAR);
					if (tsea.exists() && !tsea.isDirectory()) {
						if (classpath.length() > 0)
							classpath.append(File.pathSeparator);
						classpath.append(tsea.getPath());
					}
				}
				// tmPath stays null unless at least one archive was found, so null means either no
				// install or none of the three jars.
				if (classpath.length() > 0) {
					tmPath = classpath.toString();
				}
			}
		}
		if (FtDebug.DEBUG)
			if (tmPath == null)
				debug
						.verbose("TM not installed or the TSS,TSEA and Java Test Server jars do not exist");
			else
				debug.verbose("TM path=" + tmPath);
		return tmPath;
	}
	
	
	static String getLocalizationDirJars() {
		// Uses the same pattern as the customization scan: a single check guarded by a flag that
		// is set before the work starts.
		if (localizationDirJars == null && !localizationDirChecked) {
			localizationDirChecked = true;
			String localizationDir = FtInstallOptions.getLocalizationDir();
			debug.debug("Localization Dir: "+localizationDir);

			if (localizationDir != null) {
				File ldir = new File(localizationDir);
				if(ldir.exists()) {
					StringBuffer classpath = new StringBuffer();
					// Unlike the customization scan, the localization directory itself is the
					// first entry, ahead of its .jar files, so files placed directly in it are on
					// the path as well.
					classpath.append(localizationDir);
					String jars[] = new File(localizationDir)
							.list(new FileExtensionFilter(".jar"));

					
					if (jars != null && jars.length > 0) {
						for (int i = 0; i < jars.length; i++) {
							if (classpath.length() > 0)
								classpath.append(File.pathSeparator);
							classpath.append(localizationDir + File.separator + jars[i]);
							}
					}
					localizationDirJars = classpath.toString();
				}
		     }
				
		}

		if (FtDebug.DEBUG)
			if (localizationDirJars == null)
				debug.verbose("No localization dir jar(s)");
			else
				debug.verbose("localizationDirJars=" + localizationDirJars);

		return localizationDirJars;
	}

	
	/**
	 * Tokens are trimmed, and empty tokens disappear because StringTokenizer merges adjacent
	 * separators; on Linux " a.jar ;;b.jar" gives [a.jar, b.jar]. Null or empty input yields an
	 * empty vector, never null.
	 */
	public static Vector parsePath(String path) {
		if (path == null || path.equals(""))
			return new Vector(0);

		Vector result = new Vector(32);
		String tokens = File.pathSeparator;
		// On Windows split only on the path separator; elsewhere split on
		// both ';' and ':'
		if (!(OperatingSystem.isWindows())) 
			tokens = ";:";
			
		StringTokenizer toker = new StringTokenizer(path, tokens);
		while (toker.hasMoreTokens())
			result.addElement(toker.nextToken().trim());
		return result;
	}
	
	/**
	 * Reverses parsePath for the current platform by joining each element's string form with the
	 * path separator character. For a null or empty vector it returns null, not the empty string.
	 */
	public static String createPath(Vector path) {

		if (path == null || path.size() == 0)
			return null;

		int length = path.size();
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < length; i++) {
			if (i != 0)
				result.append(File.pathSeparatorChar);
			result.append(path.get(i));
		}

		return result.toString();
	}	
	
	
}
