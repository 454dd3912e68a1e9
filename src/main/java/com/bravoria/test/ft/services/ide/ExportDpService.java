/*
 * Writes a datapool file out as separated text. It loads the datapool for editing, stores it as
 * CSV at the destination with the given separator and header choice, and then unloads it.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.DatapoolUtilities;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;

public class ExportDpService {
	
	static final int BUFFER_SIZE = 2048;

	String dpFileName;
	String destination;
	String separator;
	boolean firstRowIsHeader;
	IMessageDialog messageDialog = null;

	public ExportDpService(
		String dpFileName,
		String destination,
		String separator,
		boolean firstRowIsHeader,
		IMessageDialog messageDialog) {
		this.dpFileName = dpFileName;
		this.destination = destination;
		this.separator = separator;
		this.firstRowIsHeader = firstRowIsHeader;
		this.messageDialog = messageDialog;
	}

	public void executeExport() {		
		File exportTo = new File(destination);
		// Called before the store, so the destination path is prepared first.
		FileManager.ensurePath(exportTo);
				
		File dirName = new File(dpFileName);
		IDatapool dp = DatapoolFactory.get().loadForEdit(dirName,true);
        try {
            DatapoolUtilities.storeCSV(dp,exportTo,separator,firstRowIsHeader);
        } finally {
            // The unload runs whether or not storeCSV returns normally.
            DatapoolFactory.get().unload(dp);
        }
    }
}
