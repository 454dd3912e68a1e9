/*
 * Contract for emitting playback result lines, either plain strings or key/value pairs, to
 * standard output, a destination file or both, with close releasing the file.
 */
package com.bravoria.test.ft.application;

import java.io.File;

public interface IPlaybackResultWriter {
	public void write(String string, boolean stdOutOnly);

	public void write(String key, String value, boolean stdOutOnly);

	public void writeToFile(String key, String value);

	public void writeToFile(String string);

	public void writeToStdOut(String key, String value);

	public void writeToStdOut(String string);

	public void writeToFileAndStdOut(String key, String value);

	public void close();

	public File getDestinationFile();
}
