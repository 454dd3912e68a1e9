package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

class LookupCheckoutReserved extends LookupCMState
{
	MastershipItem m_mastershipItem = null;
	String m_sDatastore;
	DatastoreDefinition m_datastoreDef;
	DatastoreState m_datastoreState;

	LookupCheckoutReserved(File file, DatastoreState datastoreState, MastershipItem mastershipItem)
	{
		super(file);
		m_mastershipItem = mastershipItem;
		m_datastoreState = datastoreState;
		// datastoreState must not be null. Its definition may be null and is tested before use.
		m_sDatastore = m_datastoreState.getLocation();
		m_datastoreDef = m_datastoreState.getDatastoreDefinition();
	}

	public Image lookupIcon()
	{
		Image icon;
		switch(getPermission()) {
			case ISelectionItem.MAYBE_ALLOWED:
				icon = ( m_imageCache.getImage(RftUIImages.MAYBECM_ICON));
				break;
			case ISelectionItem.NOT_ALLOWED:
				icon = ( m_imageCache.getImage(RftUIImages.CANTCM_ICON));
				break;
			default:
				icon = ( m_imageCache.getImage(RftUIImages.CANCM_ICON));
		}
		return(icon);
	}

	public boolean shouldApply()
	{
		// The null test on m_datastoreDef must stay before compareMajorVersion. Short-circuit
		// evaluation keeps that call from running on null.
		if (m_mastershipItem.isMaster() &&
			m_file.exists() &&
			m_state.isInView() &&
			!m_state.isCheckedOutOtherReserved() &&
			!m_state.isCheckedOutSelf() &&
			m_state.isUnderCM() &&
			(m_datastoreDef != null) &&
			(m_datastoreState.isLatestVersion())&&
			!(m_datastoreDef.compareMajorVersion() != 0))
			return true;

		return false;
	}

	public int getPermission()
	{
		int nPermission = ISelectionItem.ALLOWED;
		// Not in a view, reserved to another, or no mastership rules the item out before the
		// datastore is examined.
		if (!m_state.isInView() || m_state.isCheckedOutOtherReserved() || !m_mastershipItem.isMaster())
			nPermission = ISelectionItem.NOT_ALLOWED;
		else
		{
			// The null test must stay first, because || stops before the later calls reach a null
			// definition.
			if ((m_datastoreDef == null) || // Binary datastore, UCOU will error
				!(m_datastoreState.isLatestVersion())|| // overwrites
				(m_datastoreDef.compareMajorVersion() != 0)) // UCOU will error
				nPermission = ISelectionItem.NOT_ALLOWED;
			else
			{
				// Files that are missing, not added, or hijacked are only MAYBE_ALLOWED.
				if (!m_file.exists() || !m_state.isUnderCM() ||
					m_state.isHijacked())
					nPermission = ISelectionItem.MAYBE_ALLOWED; // UCOU will error
				else // file was added to the ClearCase VOB
				{
					if (m_state.isCheckedOutSelf()) // is checked out to self
					{
						// A self checkout is ALLOWED only for a shared map.
						if (isSharedMapThatAffectsIcon())
							nPermission = ISelectionItem.ALLOWED; // nothing to do, dir, cof, ci
						else
							nPermission = ISelectionItem.MAYBE_ALLOWED; // dir, ucof, cof, ci
					}
					else
						nPermission = ISelectionItem.ALLOWED; // dir, cof, ci works
				}
			}
		}
		return nPermission;
	}

	public String getErrorString()
	{
		String msg = "";
		// The first match wins. Unlike getPermission, the datastore checks here come before
		// mastership.
		if (!m_state.isInView()) //M:wsw.lookup_cor.notinview=View is not mounted
			msg = Message.fmt("wsw.lookup_cor.notinview");
		else if (m_datastoreDef == null) 
			msg = Message.fmt("wsw.lookup_cou.nodatastore");
		else if (m_datastoreDef.compareMajorVersion() != 0) //M:wsw.lookup_cou.badmajorversion=Bad Projector version
			msg = Message.fmt("wsw.lookup_cou.badmajorversion");
		else if (!m_datastoreState.isLatestVersion()) //M:wsw.lookup_cou.notlatestversion=Is not latest version in VOB
			msg = Message.fmt("wsw.lookup_cou.notlatestversion");
		else if (!m_mastershipItem.isMaster()) { //M:wsw.lookup_cou_master=I am not master on this client and cannot overwrite this file.
			if (m_mastershipItem.wasRequestForMastershipMade())
				msg = m_mastershipItem.getMastershipStatusString();
			else
				msg = Message.fmt("wsw.lookup_cou_master");
		}
		else if (!m_file.exists()) //M:wsw.lookup_cor.noexist=Can't overwrite file because it doesn't exist
			msg = Message.fmt("wsw.lookup_cor.noexist");
		else if (m_state.isCheckedOutOtherReserved()) //M:wsw.lookup_cor.checkedoutr=The file is checked out reserved another client
			msg = Message.fmt("wsw.lookup_cor.checkedoutr",
				buildListForOutput(ClearCase.getInstance().getCheckedOutReservedViewTags(m_file.getPath())));
		else if (m_datastoreDef.compareMinorVersion() != 0) // not home datastore //M:wsw.lookup_cou.badminorversion=Bad local version
			msg = Message.fmt("wsw.lookup_cou.badminorversion");
		else if (m_state.isHijacked()) //M:wsw.lookup_cor.hijack=The file is hijacked
			msg = Message.fmt("wsw.lookup_cor.hijack");
		else if (!m_state.isUnderCM()) //M:wsw.lookup_cor.notadded=The file is not added into Clearcase
			msg = Message.fmt("wsw.lookup_cor.notadded");
		else if (m_state.isCheckedOutSelf())  //M:wsw.lookup_cor.checkedouts=This file is checked out to me.
			msg = Message.fmt("wsw.lookup_cor.checkedouts");
		return msg;
	}
}
