package com.bravoria.test.ft.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches by plain suffix, so "txt" without a dot also accepts "notatxt".
 */
public class FileExtensionFilter implements FilenameFilter
{

	String extension = null;

	/**
	 * Creates the filename filter.
	 * @param extension The extension on which to filter all files on.
	 */
	public FileExtensionFilter(String extension)
	{
		this.extension = extension;
	}

	/**
	 * Determines if the file should be accepted based on the extension.
	 * @param dir  The directory
	 * @param name The file
	 * @return     True/False
	 */
	public boolean accept(File dir, String name)
	{
		// Only the name is lower-cased, so the extension must be given in lower case to match.
		name = name.toLowerCase();

		return name.endsWith(extension);
	}
}
