package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes result lines, as plain text or key=value, to standard out or to a fixed file in the temp
 * directory.
 */
public class PlaybackResultWriter implements IPlaybackResultWriter {
	private static FtDebug debug = new FtDebug(PlaybackResultWriter.class.toString());

	private static final String	FILE_EXT				= ".txt";
	private static final String	FILE_NAME_TO_CREATE			= "CommandLineLog";
	private static final String	EQUALS					= "=";
	
	/**
	 * Null when constructed for standard out only. In that case pw is null as well.
	 */
	File destinationFile = null;
	private PrintWriter pw; 
		
	/**
	 * Constructor to create a log file to write to
	 * @throws IOException  
	 */
	public PlaybackResultWriter() throws IOException {
		createTempFileToWrite();
	}
	
	/**
	 * For standard out only, no file is opened. A file left by an earlier run is marked for
	 * deletion when the JVM exits.
	 */
	public PlaybackResultWriter(boolean stdOutOnly) throws IOException{
		if(!stdOutOnly){
			createTempFileToWrite();
		}else{
			//if user changed its intent - only writing to StdOut, but there is a file created
			//before with same name change delete-On-Exit - so it will gets deleted at the end of exec
			if(getTempFile().exists()){
				getTempFile().deleteOnExit();
			}
		}
	}

	/**
	 * Creates the destination file and opens the writer on it.
	 * 
	 * @throws IOException
	 */
	private void createTempFileToWrite() throws IOException {		
		// get a temporary file name, so that destination file name is same accross the executions
		destinationFile = getTempFile();
		//if there is a File with same name exists  
		if(destinationFile.exists()){
			// An old file from a previous run is removed first. If that fails, a uniquely named
			// temp file is used instead, so getDestinationFile may differ from the fixed name.
			boolean deleted = destinationFile.delete();
			if(!deleted){
				//file cannot be deleted, so just create a new temp file
				try {
					destinationFile = File.createTempFile(FILE_NAME_TO_CREATE, FILE_EXT);
				} catch (IOException e) {
					logAndThrowIOException(e);
				}
			}
		}
		try {
			// Autoflush is on, so each println reaches the file at once.
			pw = new PrintWriter(new FileWriter(destinationFile),true );
		} catch (IOException e) {
			logAndThrowIOException(e);
		}
	}

	/**
	 * @return the fixed log file in the temporary directory
	 */
	private File getTempFile() {
		// For example, a temp dir of "/tmp" gives "/tmp/CommandLineLog.txt". The same path is used
		// on every run.
		String tempdir = System.getProperty("java.io.tmpdir");
		return new File(tempdir + File.separator + FILE_NAME_TO_CREATE + FILE_EXT);
	}

	/**
	 * Logs the file creation error and rethrows it wrapped in an IOException.
	 * 
	 * @param e
	 * @throws IOException
	 */
	private void logAndThrowIOException(Exception e) throws IOException {
		if(FtDebug.DEBUG){
			debug.error(Message.fmt("ERROR:playback.result.file.creation.error"));
		}
		// Always throws, so callers never continue past a failed create.
		throw new IOException(e);
	}
	
	/**
	 * This method writes the results to the log file opened. This is void so that this is not
	 * required to be instantiated every time. The user is required to call the close method at the
	 * end.
	 * 
	 * @param key
	 * @param value
	 */
	public void writeToFile(String key, String value){
		pw.println(key + EQUALS + value);
	}

	/**
	 * This method writes the results to the log file opened. This is void so that this is not
	 * required to be instantiated every time. The user is required to call the close method at the
	 * end.
	 * 
	 * @param message
	 */
	public void writeToFile(String message){
		pw.println(message);
	}

	/**
	 * This method writes the results to the standard out output.
	 * 
	 * @param key
	 * @param str
	 */
	public void writeToStdOut(String key, String str) {
		System.out.println(key + EQUALS + str);
	}
	
	/**
	 * This method writes the results to the standard out output.
	 * 
	 * @param str
	 */
	public void writeToStdOut(String str) {
		System.out.println(str);
	}
	
	/**
	 * This method writes the results to the standard  output and file
	 * 
	 * @param key
	 * @param str
	 */
	public void writeToFileAndStdOut(String key, String str) {
		writeToStdOut(key,str);
		writeToFile(key, str);
	}
	
	
	/**
	 * This method writes the results to the standard out or to the log file
	 * 
	 * @param key
	 * @param str
	 * @param stdOutOnly
	 */
	public void write(String key, String str,boolean stdOutOnly){
		if(stdOutOnly){
			writeToStdOut(key, str);
		}else{
			writeToFile(key,str);
		}
	}
	
	/**
	 * This method writes the results to the standard out or to the log file
	 * 
	 * @param str
	 * @param stdOutOnly
	 */
	public void write(String str,boolean stdOutOnly){
		if(stdOutOnly){
			writeToStdOut(str);
		}else{
			writeToFile(str);
		}
	}

	/**
	 * This method closes the writer and file stream that is opened.
	 */
	public void close() {
		// Does nothing when no file was opened.
		if(pw != null){
			pw.flush();
			pw.close();	
		}
	}

	public File getDestinationFile(){
		return destinationFile;
	}
	

}
