/*
 * Builds the classpath strings used for general use, playback, the tested application (SUT),
 * compiling and merging. Each public getter assembles its path once from shared pieces: input
 * files from OperatingSystem, every jar in the customization directory, rational_ft.jar and
 * xerces.jar under the install directory, optional TestManager jars, and the datastore. The pieces
 * are joined with File.pathSeparator and the result is kept in a static field. The helper getters
 * cache their pieces too, so environment changes after the first call are not picked up.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;
import java.io.FilenameFilter;

public class ClasspathManager {
	
	public static final String RATIONAL_FT_JAR = "rational_ft.jar";
	public static final String TSS_JAR = "rttssjava.jar";
	public static final String JTS_JAR = "rtjavatestserver.jar";
	public static final String TSEA_DIR = "TSEA";
	public static final String TSEA_JAR = "rttseajava.jar";
	public static final String XERCES_JAR = "xerces.jar";
	private static final String JAR_FILE_EXTENSION = ".jar";

	private static String rationalFtClasspath = null;
	private static String playbackClasspath = null;
	private static String sutClasspath = null;
	private static String compileClasspath = null;
	private static String mergeClasspath = null;
	private static String rationalFtJar = null;
	private static String customizationDirJars = null;
	private static String xercesJar = null;
	private static String tmPath = null;
	private static String robotjInputFiles = null;
	/**
	 * These flags record that a scan was attempted, so a lookup that found nothing (leaving its
	 * string null) is not repeated on later calls.
	 */
	private static boolean customizationDirChecked = false;
	private static boolean tmDirChecked = false;

	
	private static FtDebug debug = new FtDebug("classpathManager");
	
	public static String getRational_ftClasspath(){
		
		// Order: input files, customization jars, rational_ft.jar, xerces.jar, then TestManager
		// jars. A separator goes before the fixed jars only when something precedes them. For
		// example, on Windows with input 'a.jar' and nothing else the result is
		// 'a.jar;<install>\rational_ft.jar;<install>\xerces.jar'.
		if( rationalFtClasspath == null )
		{
			StringBuffer      buffer = new StringBuffer();
			String robotJInputFiles  = getRobotJInputFiles();
			String customizationJars = getCustomizationDirJars();
			String tm = getTMPath();
			
			if( robotJInputFiles != null ){
				buffer.append(robotJInputFiles);
			}
			
			if( customizationJars != null ){
				if( buffer.length() > 0 ){
					buffer.append(File.pathSeparator);
				}
				buffer.append(customizationJars);
			}
			
			if( buffer.length() > 0 ){
				buffer.append(File.pathSeparator);
			}
			
			buffer.append(getRationalFtJar());
			buffer.append(File.pathSeparator);
			buffer.append(getXercesJar());
			
			if( tm != null ){
				buffer.append(File.pathSeparator);
				buffer.append(tm);
			}
			
			rationalFtClasspath = buffer.toString();
		}
		
		
		return rationalFtClasspath;
	}
	/**
	 * Holds just the two install jars, e.g. '<install>/rational_ft.jar:<install>/xerces.jar' where
	 * the separator is a colon.
	 */
	public static String getMergeClasspath() {
		if (mergeClasspath == null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(getRationalFtJar());
			buffer.append(File.pathSeparator);
			buffer.append(getXercesJar());
			mergeClasspath = buffer.toString();
		}
		return mergeClasspath;
	}
	public static String getPlaybackClasspath() {
		
		// Same sequence as getRational_ftClasspath, with the datastore inserted after xerces.jar
		// and before any TestManager jars.
		if( playbackClasspath == null )
		{
			StringBuffer      buffer = new StringBuffer();
			String robotJInputFiles  = getRobotJInputFiles();
			String customizationJars = getCustomizationDirJars();
			String tm = getTMPath();
			
			if( robotJInputFiles != null ){
				buffer.append(robotJInputFiles);
			}
			
			if( customizationJars != null ){
				if( buffer.length() > 0 ){
					buffer.append(File.pathSeparator);
				}
				buffer.append(customizationJars);
			}
			
			if( buffer.length() > 0 ){
				buffer.append(File.pathSeparator);
			}
			
			buffer.append(getRationalFtJar());

			buffer.append(File.pathSeparator);
			buffer.append(getXercesJar());
			
			buffer.append(File.pathSeparator);
			buffer.append(rational_ft_impl.getDatastore());
			
			if( tm != null ){
				buffer.append(File.pathSeparator);
				buffer.append(tm);
			}
			
			playbackClasspath = buffer.toString();
		}
		
		
		return playbackClasspath;
		
	}
	/**
	 * The tested application gets only input files, customization jars and rational_ft.jar; no
	 * xerces.jar, datastore or TestManager jars.
	 */
	public static String getSUTClasspath() {
	
		if( sutClasspath == null ){
			StringBuffer      buffer = new StringBuffer();
			String robotJInputFiles  = getRobotJInputFiles();
			String customizationJars = getCustomizationDirJars();

			if( robotJInputFiles != null ){
				buffer.append(robotJInputFiles);
			}
			if( customizationJars != null ){
				if( buffer.length() > 0 ){
					buffer.append(File.pathSeparator);
				}
				buffer.append(customizationJars);
			}
			if( buffer.length() > 0 ){
				buffer.append(File.pathSeparator);
			}
			buffer.append(getRationalFtJar());
			
			sutClasspath = buffer.toString();
		}
		return sutClasspath;
	}

	public static String getCompileClasspath() {
		
		if( compileClasspath == null ){
			StringBuffer buffer = new StringBuffer();
			String robotJInputFiles = getRobotJInputFiles();
			String customizationJars = getCustomizationDirJars();

			if( robotJInputFiles != null ){
				buffer.append(robotJInputFiles);
			}
			
			if( customizationJars != null ){
				if( buffer.length() > 0 ){
					buffer.append(File.pathSeparator);
				}
				buffer.append(customizationJars);
			}
			
			if( buffer.length() > 0 ){
				buffer.append(File.pathSeparator);
			}

			buffer.append(getRationalFtJar());
			
			// The buffer is never empty here, because rational_ft.jar was just appended, so the
			// separator before the datastore is always added.
			if( buffer.length() > 0 ){
				buffer.append(File.pathSeparator);
			}
			
			buffer.append(rational_ft_impl.getDatastore());
			compileClasspath = buffer.toString();
		}
		
		return compileClasspath;
	}
	
	/**
	 * A null result is not cached, so OperatingSystem is asked again on the next call.
	 */
	static String getRobotJInputFiles(){
		if( robotjInputFiles == null ){
			robotjInputFiles = OperatingSystem.getRobotJInputFiles();
		}
		return robotjInputFiles;
	}
	
	static String getCustomizationDirJars(){
		// Scans only on the first call; with no directory, an unlisted one or no jars, the result
		// stays null from then on.
		if( (customizationDirJars == null) && (! customizationDirChecked) ){
			customizationDirChecked = true;
			String dir = OperatingSystem.getCustomizationDir();
			if( dir != null ){
				// Generate a list of all jar files in the directory.
				File file = new File(dir);
				FilenameFilter filter = new FileExtensionFilter(JAR_FILE_EXTENSION);
				// File.list returns null when the path cannot be listed as a directory, and its
				// name order is unspecified, so the jar order on the classpath follows the file
				// system.
				String[] jars = file.list(filter);
				if( jars != null && jars.length > 0 ){
					StringBuffer buffer = new StringBuffer();
					for( int i = 0; i < jars.length; i++ ){
						if( buffer.length() > 0 ){
							buffer.append(File.pathSeparator);
						}
						StringBuffer jar = new StringBuffer();
						// Each entry is the directory joined with the file name, e.g. dir '/c'
						// holding 'x.jar' and 'y.jar' gives '/c/x.jar:/c/y.jar'.
						jar.append(dir);
						jar.append(File.separator);
						jar.append(jars[i]);
						buffer.append(jar.toString());
					}
					customizationDirJars = buffer.toString();
				}
			}
		}
		return customizationDirJars;
	}
	
	static String getRationalFtJar() {
		if( rationalFtJar == null ){
			StringBuffer buffer = new StringBuffer();
			buffer.append(OperatingSystem.getIvoryInstall());
			buffer.append(File.separator);
			buffer.append(RATIONAL_FT_JAR);
			rationalFtJar = buffer.toString();
		}
		return rationalFtJar;
	}
	
	static String getXercesJar() {
		if( xercesJar == null ){
			StringBuffer buffer = new StringBuffer();
			buffer.append(OperatingSystem.getIvoryInstall());
			buffer.append(File.separator);
			buffer.append(XERCES_JAR);
			xercesJar = buffer.toString();
		}
		return xercesJar;
	}

	/**
	 * Collects up to three jars: rttssjava.jar and rtjavatestserver.jar directly under the
	 * TestManager install, then rttseajava.jar in its TSEA subdirectory. Each is added only if it
	 * exists as a non-directory. With only '/tm/rttssjava.jar' and '/tm/TSEA/rttseajava.jar'
	 * present the result is '/tm/rttssjava.jar:/tm/TSEA/rttseajava.jar'.
	 */
	public static String getTMPath(){
		if( tmPath == null && (! tmDirChecked) ){
			tmDirChecked = true;
			String tmDir = OperatingSystem.getTestManagerInstall();
			if( tmDir != null ){
				StringBuffer buffer = new StringBuffer();
				File file = new File(tmDir);
				if( file.exists() && file.isDirectory() ){
					
					File f;
					
					f = new File(file,TSS_JAR);
					
					if( f.exists() && (! f.isDirectory()) ){
						if( buffer.length() > 0 ){
							buffer.append(File.pathSeparator);
						}
						buffer.append(f.getPath());
					}

					f = new File(file,JTS_JAR);
					
					if( f.exists() && (! f.isDirectory()) ){
						if( buffer.length() > 0 ){
							buffer.append(File.pathSeparator);
						}
						buffer.append(f.getPath());
					}
					
				}
				
				// The TSEA lookup runs even when the install path failed the directory check; a
				// missing directory simply fails its exists test.
				file = new File(file,TSEA_DIR);
				if( file.exists() && file.isDirectory() ){
					File f = new File(file,TSEA_JAR);
					if( f.exists() && (! f.isDirectory()) ){
						if( buffer.length() > 0 ){
							buffer.append(File.pathSeparator);
						}
						buffer.append(f.getPath());
					}
				}
				
				// With no jar found, tmPath stays null and, because tmDirChecked is set, null is
				// returned from then on.
				if( buffer.length() > 0 ){
					tmPath = buffer.toString();
				}
			
			}
		}
		return tmPath;
	}
	
	/**
	 * Matches names whose lower-cased form ends with the extension, so 'A.JAR' passes for '.jar'.
	 * The extension is not lower-cased, so an extension containing upper case matches nothing.
	 */
	public static class FileExtensionFilter implements FilenameFilter {

		String extension = null;
		
		public FileExtensionFilter(String ext) {
			extension = ext;
		}

		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(extension);
		}
		
	} 
	

	/**
	 * The classpath of the test infrastructure loaded into an application under test: the input
	 * files, the customization jars, then the program's jar.
	 */
	public static String getInfrastructureClasspath() {
		StringBuffer classpath = new StringBuffer();
		String inputFiles = getRobotJInputFiles();
		String custJars = getCustomizationDirJars();
		if (inputFiles != null && inputFiles.length() > 0)
			classpath.append(inputFiles).append(File.pathSeparator);
		if (custJars != null && custJars.length() > 0)
			classpath.append(custJars).append(File.pathSeparator);
		classpath.append(getRationalFtJar());
		return classpath.toString();
	}

	/**
	 * The classpath a client adds for the test manager, or "".
	 */
	public static String getAdditionalClientClasspath() {
		String path = getTMPath();
		return path != null ? path : "";
	}

	/**
	 * Splits a path into its entries: on the path separator on Windows, on ';' and ':' elsewhere.
	 */
	public static java.util.Vector parsePath(String path) {
		if (path == null || path.equals(""))
			return new java.util.Vector(0);
		java.util.Vector result = new java.util.Vector(32);
		String tokens = OperatingSystem.isWindows() ? File.pathSeparator : ";:";
		java.util.StringTokenizer toker = new java.util.StringTokenizer(path, tokens);
		while (toker.hasMoreTokens())
			result.addElement(toker.nextToken().trim());
		return result;
	}

	/**
	 * Joins the entries with the path separator; null for no entries.
	 */
	public static String createPath(java.util.Vector path) {
		if (path == null || path.size() == 0)
			return null;
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < path.size(); i++) {
			if (i != 0)
				result.append(File.pathSeparatorChar);
			result.append(path.get(i));
		}
		return result.toString();
	}
}
