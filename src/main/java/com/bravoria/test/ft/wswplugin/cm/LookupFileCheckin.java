/*
 * Checkin lookup for plain files, which never count as shared maps affecting the icon.
 */
package com.bravoria.test.ft.wswplugin.cm;

import java.io.File;

class LookupFileCheckin extends LookupCheckin {
	LookupFileCheckin(File datastore, DatastoreState state, MastershipItem item)
	{
		super(datastore, state, item);
	}
	
	public boolean isSharedMapThatAffectsIcon() {
		return false;
	}
}
