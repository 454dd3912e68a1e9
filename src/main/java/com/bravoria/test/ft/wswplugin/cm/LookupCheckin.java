package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * The LookupChecking class is used to provide the ClearCase state information for
 * a 'Check In' operation.
 */
class LookupCheckin extends LookupCMState {

    MastershipItem m_mastershipItem;

    String m_sDatastore;

    DatastoreDefinition m_datastoreDef;

    DatastoreState m_datastoreState;

    LookupCheckin(File file, DatastoreState datastoreState,
	    MastershipItem mastershipItem) {
	super(file);
	m_mastershipItem = mastershipItem;
	m_datastoreState = datastoreState;
	// datastoreState must not be null. The definition read from it may be null, and every check
	// below tests for that.
	m_sDatastore = m_datastoreState.getLocation();
	m_datastoreDef = m_datastoreState.getDatastoreDefinition();
    }

    public boolean shouldApply() {
	// All conditions must hold. A missing datastore definition blocks the check-in even when the
	// file state allows it.
	if (m_file.exists() && m_state.isInView()) {
	    // Not under CM or (Under CM and checked out to ME)
	    if (!m_state.isUnderCM() || m_state.isCheckedOutSelf()) {
		// Nothing checked out reserved to OTHER
		if (!m_state.isCheckedOutOtherReserved()) {
		    if (m_mastershipItem.isMaster()) {
			if (m_datastoreDef != null)
			    return true;
		    }
		}
	    }
	}
	return false;
    }

    /**
     * Returns true if the file is the latest of the type.
     */
    private boolean isLatestSource() {
	String sSourcePath = m_file.getPath();

	int fileType = FileManager
		.getFileType(FileManager.getFileSuffix(sSourcePath));
	// Only these two file types get a version check, and every other type counts as latest. A
	// helper class counts as latest without asking ClearCase. It is recognised when the path
	// contains both the datastore location and the helper suffix.
	if (fileType == 11
		|| fileType == 15) {
	    // Helper classes are treated as latest
	    if ((sSourcePath.indexOf(FileManager
		    .getFileDataStoreLocation(2)) != -1)
		    && sSourcePath.indexOf(FileManager.getHelperClassNameSuffix()) != -1)
		return true;
	    return ClearCase.getInstance().isLatest(sSourcePath);
	}

	return true; // All other files return true.
    }

    public boolean isWrongType() {

	return false;
    }

    public Image lookupIcon() {
	Image icon = null;
	int state = getPermission();
	// Any file not checked out to self shows the warning icon, whether its permission is ALLOWED
	// or NOT_ALLOWED.
	if (!m_state.isCheckedOutSelf()) // If it is hijacked, don't display
	    state = ISelectionItem.MAYBE_ALLOWED;
	// green icon

	switch (state) {
	case ISelectionItem.MAYBE_ALLOWED:
	    icon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
	    break;
	case ISelectionItem.NOT_ALLOWED:
	    icon = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
	    break;
	default:
	    icon = m_imageCache.getImage(RftUIImages.CHECKEDOUT_ICON);
	}
	return (icon);
    }

    public int getPermission() {
	// Starts as ALLOWED, and every branch below overwrites it.
	int nPermission = ISelectionItem.ALLOWED;

	int fileType = FileManager.getFileType(FileManager.getFileSuffix(m_file
		.getPath()));

	// We need mastership item to determine if this is checked out by us or not.
	if (!m_mastershipItem.isMaster() && m_state.isCheckedOutSelf()) {
	    // We don't their checkout if we are not master... that tells us 
	    // that we made the checkout and are holding it.  So we give a RED icon
	    nPermission = ISelectionItem.NOT_ALLOWED;
	}
	else if (m_state.isInView() && m_file.exists()) {
	    // When reserved checked out to other, UNCI dlg will error, so no need allowing
	    if (m_state.isCheckedOutOtherReserved()) {
		nPermission = ISelectionItem.NOT_ALLOWED;
	    } else if (m_datastoreDef == null) {
		// If no datastore we can't check in
		nPermission = ISelectionItem.NOT_ALLOWED;
	    } else if ((m_datastoreDef.compareMajorVersion() == 0) && 
	    		(m_datastoreState.isLatestVersion())) { // datastore def file is okay
		if (m_state.isCheckedOutSelf() || isSharedMapThatAffectsIcon()) {
		    if (isLatestSource())
			nPermission = ISelectionItem.ALLOWED;
		    else // When latest source is NOT latest, CI dlg will merge
			nPermission = ISelectionItem.MAYBE_ALLOWED;
		} else
		    nPermission = ISelectionItem.MAYBE_ALLOWED;
		// If the file is 0 length and a java file, then pop up the dialog
		if ((m_file.length() == 0) 
				&& (fileType == 6))
			nPermission = ISelectionItem.MAYBE_ALLOWED;
	    } else {
		// With a stale datastore or a major-version mismatch, a reserved checkout to self is still
		// ALLOWED.
		if (m_state.isCheckedOutSelfReserved())
		    nPermission = ISelectionItem.ALLOWED;
		else
		    nPermission = ISelectionItem.MAYBE_ALLOWED;
	    }
	} else
	    nPermission = ISelectionItem.NOT_ALLOWED;

	return nPermission;
    }

    public String getErrorString() {
	String msg = "";

	int fileType = FileManager.getFileType(FileManager.getFileSuffix(m_file
		.getPath()));

	// The first match wins. Combined problems come before single ones: a major-version mismatch
	// with a stale source, then a stale datastore with a stale source, then each problem alone.
	if (!m_file.exists()) {
	    msg = Message.fmt("wsw.lookup_checkin.noexist");
	} else if (m_datastoreDef == null) { 
	    // If no datastore we can't check in
	    msg = Message.fmt("wsw.lookup_checkin.nodatastore");
	} else if (m_datastoreDef.compareMajorVersion() != 0 && !isLatestSource()) {
	    msg = Message.fmt("wsw.lookup_checkin.badmajorversionm");
	} else if (!m_datastoreState.isLatestVersion() && !isLatestSource()) {
		// Both the source and the datastore are not latest
		msg = Message.fmt("wsw.lookup_checkin.bothnotlatest",
			m_file.getPath());		
	} else if (m_datastoreDef.compareMajorVersion() != 0) {
	    msg = Message.fmt("wsw.lookup_checkin.badmajorversion");
	} else if (!m_datastoreState.isLatestVersion()) {
	    msg = Message.fmt("wsw.lookup_checkin.notlatestversion");
	} else if (m_state.isCheckedOutOtherReserved()) {
	    // checked out reserved other
	    msg = Message.fmt("wsw.lookup_checkin.checkedoutreserved",
		    buildListForOutput(ClearCase.getInstance()
			    .getCheckedOutReservedViewTags(m_file.getPath())));
	} else if (!m_mastershipItem.isMaster() && m_state.isCheckedOutSelf()) {
	    if (m_mastershipItem.wasRequestForMastershipMade())
		msg = m_mastershipItem.getMastershipStatusString();
	    else
		msg = Message.fmt("wsw.lookup_checkin.master");
	}
	else if (!m_state.isInView()) {
	    msg = Message.fmt("wsw.lookup_checkin.notinview");
	} else if (!m_state.isUnderCM()) {
	    msg = Message.fmt("wsw.lookup_checkin.notadd");
	} else if (!m_state.isCheckedOutSelf()) {
	    msg = Message.fmt("wsw.lookup_checkin.notcheckedout");
	} else if ((m_file.length() == 0) && (fileType == 6)) { 
		msg = Message.fmt("wsw.lookup_checkin.zerolength");
	} else if (!isLatestSource()) {
	    msg = Message.fmt("wsw.lookup_checkin.notlatest");
	}
	return msg;
    }
}
