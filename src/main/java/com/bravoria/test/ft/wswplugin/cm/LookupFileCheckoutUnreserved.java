/*
 * Unreserved checkout lookup for plain files; a file checked out by this user therefore gets
 * partial permission.
 */
package com.bravoria.test.ft.wswplugin.cm;

import java.io.File;

public class LookupFileCheckoutUnreserved extends LookupCheckoutUnreserved {
LookupFileCheckoutUnreserved(File newFile, DatastoreState state, MastershipItem item) {
	super(newFile,  state, item);
}
	
	protected boolean isSharedMapThatAffectsIcon()
	{
		return false;
	}
}
