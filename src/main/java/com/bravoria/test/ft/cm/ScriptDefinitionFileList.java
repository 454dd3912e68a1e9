/*
 * Reads or writes a plain-text list of names, one per line, stored in ScriptDefFileList.txt. The
 * constructor fixes the mode once. With "r" it opens a reader, and getEntry pulls lines from it.
 * With any other mode it creates or empties the file and opens a writer, and addEntry appends to
 * it. Only the stream that matches the mode is ever created, so each instance is either a reader
 * or a writer, never both.
 */
package com.bravoria.test.ft.cm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Represents a file containing a list of files.
 */
public class ScriptDefinitionFileList
{	
	public static final String SCRIPT_DEFINITION_LIST_FILE_NAME = "ScriptDefFileList.txt";
	/**
	 * The name has no directory part, so it resolves against the process's current working
	 * directory, not against any project folder.
	 */
	private File m_flist = new File(SCRIPT_DEFINITION_LIST_FILE_NAME);
	private String m_sMode;
	private BufferedReader m_bufferedReader;
	private BufferedWriter m_bufferedWriter;

	/**
	 * Does the file exist?
	 * @return true if the file exists, false otherwise
	 */
	public boolean exists()
	{
		// Rebuilds m_flist from the same constant name before checking, so the result always
		// refers to the working-directory file that the constructor opens.
		m_flist = new File(SCRIPT_DEFINITION_LIST_FILE_NAME);
		return m_flist.exists();
	}
	
	/**
	 * Constructs a new file list.
	 * @param sMode what mode to open this file list in. Use "r" to open the file list in read mode; any other value opens it in write mode.
	 * @throws FileNotFoundException if the file could not be found.
	 * @throws IOException if we could not open the file.
	 */
	public ScriptDefinitionFileList(String sMode)
		throws FileNotFoundException, IOException
		
	{	
		m_sMode = sMode;
		// Writing the literal first means a null mode does not throw; null, "", "w" or "R" all
		// fall through to write mode.
		if ("r".equals(m_sMode))
		{		
			FileReader fileReader = new FileReader(m_flist);
			m_bufferedReader = new BufferedReader(fileReader);
		}
		else
		{
			// FileWriter without an append flag truncates an existing list, so opening in write
			// mode discards every earlier entry.
			FileWriter fileWriter = new FileWriter(m_flist);
			m_bufferedWriter = new BufferedWriter(fileWriter);
		}
	}
	
	/**
	 * Adds a new source control entry to the file list (only used if the file list is open
	 * in write mode)
	 * @param sCmFile the source control file to add to the file list
	 * @throws IOException if we could not open the file
	 */
	public void addEntry(String sCmFile)
		throws IOException
	{
		m_bufferedWriter.write(sCmFile);
		// newLine writes the platform line separator, and readLine on the reading side accepts any
		// of the standard separators, so a list written on one platform reads back line by line.
		m_bufferedWriter.newLine();
		m_bufferedWriter.flush();
	}
	
	/**
	 * Retrieves the next source control file in the file list (only used if the file list is open in
	 * read mode)
	 * @return the next source control file in the file list
	 * @throws IOException if we could not read an entry. May indicate the reader is not open.
	 */
	public String getEntry()
		throws IOException
	{
		// Returns null once the end of the file is reached, which is how a caller knows to stop
		// looping; m_bufferedReader is only set in "r" mode, so this must only be called on a
		// read-mode instance. The reader is closed once the end of the file is reached.
		String sEntry = m_bufferedReader.readLine();
		if (sEntry == null)
		{
			m_bufferedReader.close();
		}
		return sEntry;
	}

	/**
	 * Deletes the file from the file system.
	 */
	public void remove()
	{
		// File.delete reports failure only through its boolean result, which is ignored here, so a
		// file that could not be deleted goes unnoticed.
		try
		{
			if (m_bufferedReader != null)
			{
				m_bufferedReader.close();
			}
			if (m_bufferedWriter != null)
			{
				m_bufferedWriter.close();
			}
		}
		catch (IOException e)
		{
			// The file is deleted below regardless.
		}
		m_flist.delete();
	}

}
