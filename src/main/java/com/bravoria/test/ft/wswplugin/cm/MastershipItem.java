package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * The MastershipItem object tracks the mastership state of a file's branch
 * and requests mastership when needed.
 */
 
class MastershipItem {
	File m_file;
	/**
	 * Holds one of the MASTERSHIP_ constants below.
	 */
	int m_nMastershipState;

	static final int MASTERSHIP_ELSEWHERE = 0;
	static final int MASTERSHIP_PENDING = 1;
	static final int MASTERSHIP_DENIED = 2;
	static final int MASTERSHIP_GRANTED = 3;

	String m_sMastershipError;

	static FtDebug m_debug = new FtDebug("cm");

	MastershipItem(File file) {
		super();
		m_file = file;
		// Uses the cached answer. Anything short of granted becomes ELSEWHERE, so no item starts
		// pending or denied.
		updateMastershipStatus(true);
		// If we are not the master then just tag as elsewhere
		if (m_nMastershipState != MASTERSHIP_GRANTED)
			m_nMastershipState = MASTERSHIP_ELSEWHERE;
	}
	/**
	 * A request is sent only from ELSEWHERE or DENIED, so a denied item can be retried.
	 */
	protected void requestMastership() {
		try {
			// don't ask for mastership if you already have mastership or you are using mastership and are pending
			if ((m_nMastershipState != MASTERSHIP_GRANTED) && (m_nMastershipState != MASTERSHIP_PENDING)) {
				if (FtDebug.DEBUG)
					m_debug.warning("cm: request master" + m_file.getPath());
				ClearCase.getInstance().requestMastership(m_file.getPath());
				// Set before watch so the poller sees the item pending until ClearCase reports
				// mastership.
				m_nMastershipState = MASTERSHIP_PENDING;
				// watch for mastership here because we have actually initiated
				// a request for mastership
				MastershipPoller.getInstance().watch(this);
			}
		}
		catch (Exception ex) {
			if (FtDebug.DEBUG)
				m_debug.warning(
					"cm: request master failed checking to see if really did"
						+ m_file.getPath());
			// Any failure, including registering with the poller, marks the item denied and keeps
			// the exception text for display.
			m_nMastershipState = MASTERSHIP_DENIED;
			// used as the message for a failed request for mastership
			m_sMastershipError = ex.toString();
		}
	}
	
	public boolean wasRequestForMastershipMade() {
		if (FtDebug.DEBUG)
			m_debug.warning("checking to see if request was made for mastership" + m_file.getPath());
		// Pending and denied both count as a request made. Granted and elsewhere do not.
		if ((m_nMastershipState == MASTERSHIP_DENIED) || (m_nMastershipState == MASTERSHIP_PENDING)) {
			if (FtDebug.DEBUG)
				m_debug.warning("yes there was a request" + m_file.getPath());
			return true;
		}
		if (FtDebug.DEBUG)
			m_debug.warning("no there was no request" + m_file.getPath());
		return false;
	}
		
	
	public String getMastershipStatusString() {
		
		// Stays null for granted or elsewhere. LookupCheckoutUnreserved calls this only after
		// wasRequestForMastershipMade returns true.
		String s = null;
	
		if (m_nMastershipState == MASTERSHIP_DENIED)
			s = m_sMastershipError;
		else if (m_nMastershipState == MASTERSHIP_PENDING)
			s = Message.fmt("wswplugin.cm.masteritem.pending");
			
		return s;
		
	}

	/**
	 * Only ever raises the state to granted. A negative answer leaves it unchanged.
	 */
	protected void updateMastershipStatus(boolean bUseCache) {
		if (ClearCase.getInstance().isMasterOfBranch(m_file.getPath(), bUseCache))
			m_nMastershipState = MASTERSHIP_GRANTED;
	}

	/**
	 * Queries without the cache, so a newly granted mastership stops counting as pending here.
	 */
	public synchronized boolean isPending() {
		updateMastershipStatus(false);
		if (m_nMastershipState == MASTERSHIP_PENDING)
			return true;
		else
	 		return false;
	}

	protected synchronized boolean isMaster() {
		if (m_nMastershipState == MASTERSHIP_GRANTED)
			return true;
		else
			return false;
	}

	public boolean shouldDisplayRequestMastership() {
		// Display the request action if mastership was not requested yet
		// or if it was already denied, so the user can try again

		if (FtDebug.DEBUG)
		   m_debug.warning( "shouldDisplay"+m_file.getPath());
		if ((m_nMastershipState == MASTERSHIP_ELSEWHERE) || (m_nMastershipState == MASTERSHIP_DENIED)) {
			if (FtDebug.DEBUG)
			 m_debug.warning( "shouldDisplay is true"+m_file.getPath());
			return true;
		}
		else {
			return false;
		}
	}
}
