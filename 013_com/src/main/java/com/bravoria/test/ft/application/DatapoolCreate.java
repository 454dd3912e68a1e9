/*
 * Creates a datapool file in a datastore, either empty with one equivalence class or copied from
 * an existing source. run reduces the target name to a path relative to the datastore and resolves
 * the file. It then copies from a datapool file or imports a CSV file using the separator and
 * header flag. Any failure is reported as a RationalTestException that names the exception class.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
* Class to create a new datapool in the application.
*/

public class DatapoolCreate implements ICmdLineObject
{
	private static final FtDebug debug = new FtDebug("datapool");

	String datastore = null;
	String datapool = null;
	String fromDatapool = null;
	String separator = null;
	boolean firstRowIsHeader = false;

	/**
	* Create the object that will create a new datapool.
	*/
	public DatapoolCreate(String d, String n, String f)
	{
		datastore = d;
		datapool = n;
		fromDatapool = f;
	}

	public DatapoolCreate(String d, String n, String f, String s, boolean r)
	{
		datastore = d;
		datapool = n;
		fromDatapool = f;
		separator = s;
		firstRowIsHeader = r;
	}

	/**
	* Create the datapool.
	*/
	public void run() throws RationalTestException
	{
		// File type 21 is a datapool, 22 a map datapool.
		int type = FileManager.getFileType(FileManager.getFileSuffix(datapool));
		if(type == 21)
		{
			// Removes the suffix so the name holds only the base. getFile is given the type
			// separately.
			datapool = FileManager.stripFileSuffix(datapool);
		}
		// A name that starts with the datastore path is cut to the part after it. For example,
		// datastore "/ds" and name "/ds/pool" give "/pool".
		if (datapool.startsWith(datastore))
		{
			datapool = datapool.substring(datastore.length());
		}

		try
		{
			File file = FileManager.getFile(datastore, datapool, 21);
			datapool = file.getPath();
			if (fromDatapool != null)
			{
				boolean unload = false;
				IDatapool dp;
				type = FileManager.getFileType(FileManager.getFileSuffix(fromDatapool));
				// Any source whose suffix is not one of the datapool types is read as CSV. The
				// separator and header flag come from the five-argument constructor and are null
				// and false otherwise.
				if(type != 21 && type != 22)
				{
					dp = DatapoolUtilities.loadCSV(new File(fromDatapool), separator, firstRowIsHeader);
				}
				else
				{
					dp = DatapoolFactory.get().loadForEdit(new File(fromDatapool), true);
					// Only a datapool opened for edit is unloaded after saving. A CSV import is
					// not.
					unload = true;
				}

				try
				{
					DatapoolFactory.get().saveAs(dp, file);
				}
				finally
				{
					if (unload)
						DatapoolFactory.get().unload(dp);
				}
			}
			else
			{
				IDatapool dp = DatapoolFactory.get().constructDatapool();
				dp.appendEquivalenceClass(dp.constructEquivalenceClass());
				DatapoolFactory.get().saveAs(dp, file);
			}
		}
		catch(Exception e)
		{
			// Every exception, including runtime ones, ends up here and is rethrown with the
			// exception's short class name and message.
			debug.stackTrace("Error creating object datapool: ", e, 0);
			throw new RationalTestException(Message.fmt("application.datapoolcreate",
			  FileManager.getScriptName(e.getClass().getName()), e.getMessage()));
		}
	}
}
