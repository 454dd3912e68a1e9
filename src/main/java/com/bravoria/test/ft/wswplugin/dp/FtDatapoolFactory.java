package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.impl.Datapool;

import java.io.File;

import org.eclipse.hyades.edit.datapool.IDatapool;

/* Datapool factory that holds the Datapool instance opened for editing,
 * reusing it as long as the same file is requested. */

public class FtDatapoolFactory extends DatapoolFactory {
	
	/**
	 * Only one datapool is cached per factory, and setDatapool replaces it.
	 */
	IDatapool datapool = null;

	public IDatapool loadForEdit(File dpFile, boolean sharedInstance) {
		// if the datapool is already cached for this file, use it.
		if ( datapool == null || !((Datapool)datapool).getLoadFile().equals(dpFile) ) {
			datapool = super.loadForEdit(dpFile, sharedInstance);
			((Datapool)datapool).setOpenedByEditor(true);
		}
		return datapool;
	}
	
	
	public void setDatapool(IDatapool datapool) {
		this.datapool = datapool;
	}
	
	public IDatapool getDatapool() {
		return datapool;
	}
}
