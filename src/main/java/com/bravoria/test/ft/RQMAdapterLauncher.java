/*
 * Builds a class loader over six fixed utility jars plus the jars found in two library directory
 * trees, then loads a named class through it and calls that class's static main with the given
 * arguments. callAdapter does the work, and main only supplies a fixed class name. All jars are
 * appended before loadClass, so the class and its dependencies resolve through this one loader.
 */
package com.bravoria.test.ft;

import com.bravoria.test.ft.util.MainJavaSystemUtilities;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;

public class RQMAdapterLauncher {

	private static void addJarsInDir(final RationalFtClassLoader ftcl,
			final String dir) {
		final FilenameFilter fileNameFile = new FilenameFilter() {

			public boolean accept(final File dir, final String name) {

				return name.endsWith(".jar");
			}
		};
		addJarsInDir(ftcl, fileNameFile, dir);
	}

	private static void addJarsInDir(final RationalFtClassLoader ftcl,
			final FilenameFilter filter, final String dir) {
		final File f = new File(dir);
		if (f.exists()) {
			final String[] jars = f.list(filter);

			for (int i = 0; i < jars.length; i++) {
				// list returns bare names, so each one is prefixed with its directory; for example
				// "a.jar" in "/x" becomes "/x/a.jar".
				jars[i] = new StringBuffer(dir).append(File.separator).append(
						jars[i]).toString();
			}

			ftcl.append(jars);
		}
	}

	/**
	 * @param launchClass
	 *            the launch class
	 * @param args
	 *            arguments
	 */
	public static void callAdapter(final String launchClass,
			final String[] args) {
		final String[] utilityJars = new String[6];

		utilityJars[0] = MainJavaSystemUtilities.getSwtJar(null);
		utilityJars[1] = MainJavaSystemUtilities.getSwtNativeJar(null);
		utilityJars[2] = MainJavaSystemUtilities.getAdapterJar(null);
		utilityJars[3] = MainJavaSystemUtilities.getAdpaterLibraryJar(null);
		utilityJars[4] = MainJavaSystemUtilities.getRftAdapterJar(null);
		utilityJars[5] = MainJavaSystemUtilities.getApacheLoggingJar(null);
		final RationalFtClassLoader ftcl = new RationalFtClassLoader(
				utilityJars);

		final String abderaDir = MainJavaSystemUtilities.getAbderaDir(null);
		addJarsInDir(ftcl, abderaDir);
		addJarsInDir(ftcl, new StringBuffer(abderaDir).append(File.separator)
				.append("lib").toString());

		// The integration client value is treated as a directory: all its jars are added, then the
		// buffer is extended to its lib subdirectory, where only commons-*.jar files are taken.
		StringBuffer sb = new StringBuffer(MainJavaSystemUtilities
				.getIntegrationClientJar(null));
		addJarsInDir(ftcl, sb.toString());

		sb.append(File.separator);
		sb.append("lib");

		final FilenameFilter rqm30Jar = new FilenameFilter() {

			public boolean accept(final File dir, final String name) {

				if (name.startsWith("commons-") && name.endsWith(".jar")) {
					return true;
				}
				return false;
			}
		};
		addJarsInDir(ftcl, rqm30Jar, sb.toString());

		try {
			final Class cl = ftcl.loadClass(launchClass);
			final Method method = cl.getMethod("main", args.getClass());

			// main is static, so the receiver is null; args is wrapped in an Object[] so the array
			// arrives as one String[] argument instead of being spread.
			method.invoke(null, new Object[] { args });

		} catch (final ClassNotFoundException e) {
			// Failures are reported but never rethrown.
			System.err.println("Error in installation..");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(final String[] args) {

		callAdapter("com.ibm.rqm.adapter.rft.QMRFTAdapter", args);
	}

}
