package com.bravoria.test.ft.services;

/**
 * 
 * Interface used for manually downloading files at runtime.
 * 
 */
public interface IDownloadFiles {
	/**
	 * Download the files specified.
	 * <p>
	 * 
	 * @param fileNames
	 *            An array of fully qualified file names.
	 * 
	 * @return Whether the downloaded files were successful
	 */
	public abstract boolean download(String[] fileNames);
}
