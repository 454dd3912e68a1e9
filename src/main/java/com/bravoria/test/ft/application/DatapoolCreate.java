package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;

/**
 * DatapoolCreate is an ICmdLineObject implementation that accepts a 
 * filename and a null fromDatapool and will use the filename to
 * construct a new, empty datapool object.
 * If fromDatapool is not null, the routine will load the fromDatapool,
 * either as a separated values (CSV) file or a Datapool, and write
 * that to the new datapool specified by `filename'.
 */
public class
DatapoolCreate implements ICmdLineObject
{
	/**
	 * This instance's debugger.
	 */
    private static final FtDebug debug =
		new FtDebug("datapool");

	/**
	 * The name of the datastore associated with this project.
	 */
	String datastore = null;

	/**
	 * The name of the datapool to create. It may be relative to the
	 * datastore directory, an absolute pathname, or just the Datapool
	 * name without its suffix.
	 */
	String datapoolFileName = null;

	/**
	 * The filename of the existing separated values file or
	 * datapool to load and convert into a Datapool. This
	 * may be null, in which case a new, empty Datapool is created.
	 */
	String fromDatapool = null;

	/**
	 * The separator to be used for the import file, if fromDatapool is specified.
	 */
	String separator = null;

	/**
	 * Indicates whether the first row of data included in the import file should be
	 * used as column headers.
	 */
	boolean firstRowIsHeader = false;

	/**
	 * Constructor for DatapoolCreate.
	 */
	public
	DatapoolCreate(String datastorePath,
				   String fileName,
				   String fromFileName)
	{
		// This form leaves separator null and firstRowIsHeader false, which matter only when
		// importing a separated values file.
		datastore = datastorePath;
		datapoolFileName = fileName;
		fromDatapool = fromFileName;
	}

	/**
	 * Constructor for DatapoolCreate.  When fromFileName is a
	 * separated values file, it is read using the given separator.
	 */
	public
	DatapoolCreate(String datastorePath,
				   String fileName,
				   String fromFileName,
				   String separator,
				   boolean firstRowIsHeader)
	{
		this.datastore = datastorePath;
		this.datapoolFileName = fileName;
		this.fromDatapool = fromFileName;
		this.separator = separator;
		this.firstRowIsHeader = firstRowIsHeader;

	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public void
	run()
		throws RationalTestException
	{
		// These steps run outside the try, so datapoolFileName and datastore must be non-null, and
		// errors here are not wrapped.
		int fileType = FileManager.getFileType(
			FileManager.getFileSuffix(datapoolFileName));

		if (fileType == FileManager.DATAPOOL_DATA)
		{
			// They specified the filename with the datapool suffix.
			// Convert it to the base name only.
			//
			datapoolFileName =
				FileManager.stripFileSuffix(datapoolFileName);
		}

		// This is a plain string prefix test, so the path must match the datastore text exactly.
		// For example, datastore /ws/proj and /ws/proj/dp/pool give /dp/pool.
		if (datapoolFileName.startsWith(datastore))
		{
			// They gave us an absolute path to the datapool file.
			// Make it filename relative to the datastore.
			//
			datapoolFileName = datapoolFileName.substring(datastore.length());
		}

		try
		{
			// From here on datapoolFileName holds the resolved full path.
			File file = FileManager.getFile(
				datastore, datapoolFileName, 21);
			datapoolFileName = file.getPath();

			if (fromDatapool != null)
			{
				//
				// The caller specified that we should create this
				// Datapool by importing from another Datapool or
				// separated values (CSV) file.
				//
				int type = FileManager.getFileType(FileManager.getFileSuffix(fromDatapool));

				IDatapool datapoolImport;
				boolean   needUnload = false;
	
				// Any suffix whose file type is neither DATAPOOL_DATA nor LOCAL_DATAPOOL is read as separated values.
				if (type != FileManager.DATAPOOL_DATA
				&&  type != FileManager.LOCAL_DATAPOOL)
				{
					// if the file is not a datapool it must be a csv file.
					//
					datapoolImport = DatapoolUtilities.loadCSV(
						new File(fromDatapool), separator, firstRowIsHeader);
				}
				else
				{
					datapoolImport = DatapoolFactory.get().loadForEdit(
								new File(fromDatapool), true);
					// Only a datapool opened with loadForEdit is unloaded after the copy, never a
					// separated values import.
					needUnload = true;
				}

				// Write the imported data to the new datapool file.
				//
				try
				{
					DatapoolFactory.get().saveAs(datapoolImport, file);
				}
				finally
				{
				    if(needUnload) {
						DatapoolFactory.get().unload(datapoolImport);
				    }
				}
			}
			else // Creating a new, empty datapool
			{
				//
				// Construct the new datapool and insert an empty equivalence class.
				//
				IDatapool dp = DatapoolFactory.get().constructDatapool();
				// A new datapool gets one empty equivalence class before it is saved.
				IDatapoolEquivalenceClass ec = dp.constructEquivalenceClass();
				dp.appendEquivalenceClass(ec);
				
				// Write the Datapool to its file.
				DatapoolFactory.get().saveAs(dp, file);
			}
		}
		catch (Exception exc)
		{
			// Every failure is rethrown as RationalTestException with the exception class and
			// message.
			debug.stackTrace("Error creating object datapool: ", exc, 0);
			throw new RationalTestException(Message.fmt("application.datapoolcreate",
					FileManager.getScriptName(exc.getClass().getName()),
					exc.getMessage()));
		}
	} /* run() */
	
}
