package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * This class handles display of icons for update. It looks at whether a file is in a view,
 * under CM and checked out, and sets the appropriate icon
 */
class LookupUpdate extends LookupCMState {
	LookupUpdate(File newFile) {
		super(newFile);
	}

	/**
	 * Blocked outside a view. A self checkout or an unadded file gets the warning icon, matching
	 * getPermission.
	 */
	public Image lookupIcon() {
		Image image = null;

		if (!m_state.isInView())
			image = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
		else
			if (m_state.isCheckedOutSelf() || (!m_state.isUnderCM()))
				image = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
			else
				image = m_imageCache.getImage(RftUIImages.CANCM_ICON);

		return image;
	}

	/**
	 * Update applies only to files in a view, under CM and not checked out here.
	 */
	public boolean shouldApply() {
		if ((m_state.isInView()) && (!m_state.isCheckedOutSelf()) && (m_state.isUnderCM()))
			return true;
		return false;
	}

	// 1 = allowed, 2 = partially allowed, 3 = not allowed
	public int getPermission() {
		int perm = 1;

		if (!m_state.isInView())
			perm = 3;
		else
			if (m_state.isCheckedOutSelf() || (!m_state.isUnderCM()))
				perm = 2;
		return perm;
	}

	public String getErrorString() {
		String s = "";
		// A hijacked file gets a message here but keeps its permission.
		if (!m_state.isInView())
			s = Message.fmt("wsw.lookup_update.notinview");
		else
			if (!m_state.isUnderCM()) {
				s = Message.fmt("wsw.lookup_update.notadded");
			} else
				if (m_state.isHijacked()) {
					s = Message.fmt("wsw.lookup_update.hijack");
				} else
					if (m_state.isCheckedOutSelf()) {
						s = Message.fmt("wsw.lookup_update.checkedout");
					}
		return s;
	}

}
