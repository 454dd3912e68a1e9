/*
 * Fills in how a file item is shown and handled for a chosen operation. lookupAttributes picks a
 * lookup helper by operation code, copies its icon, apply flag, permission and error string into
 * fields inherited from ItemDetail, and leaves any other operation to ItemDetail's own lookup.
 */
package com.bravoria.test.ft.wswplugin.cm;

import java.io.File;

class FileItemDetail extends ItemDetail
{
	FileItemDetail(int op, DatastoreState dStoreState, File file)
	{
		super(op, dStoreState, file);
	}

	protected void lookupAttributes()
	{
		// Each case builds its helper from the same inherited file and datastore fields, then
		// reads four results from it, overwriting earlier values.
		switch(m_nOperation)
		{
			case ISelectionItem.CHECKIN_OPERATION:
			{
				LookupFileCheckin lfc = new LookupFileCheckin(m_file, m_datastoreState, m_mastershipItem);
				m_imageFileIcon = lfc.lookupIcon();
				m_bApply = lfc.shouldApply();
				m_nPermission = lfc.getPermission();
				m_sErrorString = lfc.getErrorString();
				break;
			}

			case ISelectionItem.CHECKOUT_UNRESERVED_OPERATION:
			{
				LookupFileCheckoutUnreserved lfc = new LookupFileCheckoutUnreserved(m_file, m_datastoreState, m_mastershipItem);
				m_imageFileIcon = lfc.lookupIcon();
				m_bApply = lfc.shouldApply();
				m_nPermission = lfc.getPermission();
				m_sErrorString = lfc.getErrorString();
				break;
			}

			case ISelectionItem.CHECKOUT_RESERVED_OPERATION:
			{
				LookupFileCheckoutReserved lfc = new LookupFileCheckoutReserved(m_file, m_datastoreState, m_mastershipItem);
				m_imageFileIcon = lfc.lookupIcon();
				m_bApply = lfc.shouldApply();
				m_nPermission = lfc.getPermission();
				m_sErrorString = lfc.getErrorString();
				break;
			}

			case ISelectionItem.UNCHECKOUT_OPERATION:
			{
				// Unlike the other cases, the uncheckout lookup is given the datastore location
				// rather than the datastore state and mastership item.
				LookupFileUncheckout lfc = new LookupFileUncheckout(m_file, m_sDatastoreLocation);
				m_imageFileIcon = lfc.lookupIcon();
				m_bApply = lfc.shouldApply();
				m_nPermission = lfc.getPermission();
				m_sErrorString = lfc.getErrorString();
				break;
			}
			default:
				// Do the superclass attribute lookups
				super.lookupAttributes();
		};
	}
}
