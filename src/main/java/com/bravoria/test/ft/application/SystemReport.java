package com.bravoria.test.ft.application;

import com.bravoria.test.ft.services.FtInstallOptions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a report of the system the tool runs on, for support: the install folder, the Java
 * system properties and the environment, into a text file in the temporary folder.
 */
public class SystemReport
{
	private File outputFile = new File(System.getProperty("java.io.tmpdir"), "SystemReport.txt");

	public String getOutputFilePath()
	{
		return outputFile.getPath();
	}

	public void run()
	{
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(outputFile));
			try
			{
				out.println("Install folder: " + FtInstallOptions.getInstallDir());
				out.println();
				out.println("Java system properties:");
				for (Map.Entry<Object, Object> e : new TreeMap<Object, Object>(System.getProperties()).entrySet())
					out.println("  " + e.getKey() + " = " + e.getValue());
				out.println();
				out.println("Environment:");
				for (Map.Entry<String, String> e : new TreeMap<String, String>(System.getenv()).entrySet())
					out.println("  " + e.getKey() + " = " + e.getValue());
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new com.bravoria.test.ft.RationalTestException(e.getMessage());
		}
	}
}
