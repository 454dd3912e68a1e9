package com.bravoria.test.ft.wswplugin.cm;

import java.io.File;

/**
 * A LookupFileCheckoutReserved checks whether a file object can be checked out as reserved
 */
class LookupFileCheckoutReserved extends LookupCheckoutReserved {
	LookupFileCheckoutReserved(File newFile, DatastoreState state, MastershipItem item) {
		super(newFile,  state, item);
	}


	/**
	 * Always false, so a file object never gets shared-map handling for reserved checkout.
	 */
	public boolean isSharedMapThatAffectsIcon()
	{
		return false;
	}
}
