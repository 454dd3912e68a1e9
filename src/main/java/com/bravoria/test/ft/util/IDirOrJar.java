package com.bravoria.test.ft.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * One search path entry of FtClassLoader. A null result makes the loader move on to the next
 * entry.
 */
public interface IDirOrJar {

	public byte[] readFile(java.lang.String fileName);

	public InputStream findResourceAsStream(String name);

	public URL findResource(java.lang.String name);

	public byte[] readClass(String className);

	/**
	 * Return the directory or JAR file.
	 *
	 * @return Return the directory or JAR file.
	 */
	public File getDir();

}
