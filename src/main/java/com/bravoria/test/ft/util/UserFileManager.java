package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtSystemUtils;

/**
 * UserFileManager is used to get a user-writable per-user directory
 * and to do simple file name manipulations.
 */
public class UserFileManager {
	static String s_WritablePerUserDirectory = null;

	
	public static String getWritablePerUserDirectory() {
		// Only a non-null directory is cached. A null result is asked for again on the next call.
		if (s_WritablePerUserDirectory == null) {
			s_WritablePerUserDirectory = FtSystemUtils.getUserAppDataDir();
		}

		return s_WritablePerUserDirectory;
	}

	/**
	 * Strips the filename suffix (and dot separator) from a file as in llll.tab -> llll, if possible
	 */
	public static String stripFileSuffix(String fileName) {
		if (fileName == null)
			return fileName;

		// A dot is a suffix only if it comes after the last slash or backslash and is not the
		// first character. "a.b/c" and ".profile" are returned unchanged.
		int dotLoc = fileName.lastIndexOf('.');
		int slashLoc = fileName.lastIndexOf('/');
		int backslashLoc = fileName.lastIndexOf('\\');
		// make sure the dot part is after UNIX or INTEL directory chars
		if (dotLoc > 0 && dotLoc > slashLoc && dotLoc > backslashLoc)
			return fileName.substring(0, dotLoc);
		else
			return fileName;
	}

	/**
	 * Only backslashes are converted. A drive prefix such as "C:" is left as is.
	 */
	public static String toUnixFileName(String fileName) {
		if (fileName == null)
			return null;
		else
			return fileName.replace('\\', '/');
	}
}
