package com.bravoria.test.ft.sys;

/**
 * Native JNI wrapper for searching the file system.
 */
public class FileSystem
{
	/**
	 * Static initializer block to load the native file system extension.
	 */
	static
	{
		// The native methods below need the system library bound first. If no variant loads, the
		// UnsatisfiedLinkError makes this class fail to initialize.
		LoadNative.load();
	}
	/**
	 * Performs a search of the file system, starting from the specified directory root. To retrieve the
	 * roots, make a call to <code>FileSystem.getRoots()</code>. All matches to the file filter are returned
	 * in a String array. A running search can be stopped with <code>stopSearch()</code>.
	 * 
	 * @param startDir  the directory to start the search
	 * @param fileFilter  String containing a file filter to match files
	 * @return list of found files matching the filter
	 * @see #stopSearch()
	 * @see FileSystem#getRoots()
	 */
	public static native String[] Search( String startDir, String fileFilter );

	/**
	 * Returns a list of files found before a search was stopped, using a call to <code>stopSearch()</code>.
	 * @see #Search(String,String)
	 * @see FileSystem#stopSearch()
	 */
	public static native String[] stopSearch();
	/**
	 * Returns the root directories of the local file system.
	 * <p>
	 * @return list of file system roots.
	 * @see FileSystem#Search(String,String)
	 * @see #stopSearch()
	 */
	public static native String[] getRoots();
}
