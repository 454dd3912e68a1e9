package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * This class handles display of icons for uncheckout of files. It also handles display of icons
 * for uncheckout of shared maps
 */
class LookupUncheckout extends LookupCMState {
	SharedMapStats m_stats;

	/**
	 * sDatastore is not stored here. Subclasses pass it to SharedMapStats.
	 */
	LookupUncheckout(File newFile, String sDatastore) {
		super(newFile);

	}

	public Image lookupIcon() {
		Image image = null;

		// Unlike other lookups, the allowed case shows the checked-out icon.
		switch (getPermission()) {
			case ISelectionItem.MAYBE_ALLOWED :
				image = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
				break;
			case ISelectionItem.NOT_ALLOWED :
				image = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
				break;
			case ISelectionItem.ALLOWED :
			default :
				image = m_imageCache.getImage(RftUIImages.CHECKEDOUT_ICON);
		}
		return image;
	}

   public boolean shouldFileBeUncheckedOut()
   {

   	return true;
   }

	/**
	 * Applies only inside a view when shouldFileBeUncheckedOut permits. It then covers a self
	 * checkout, or an unadded VP whose script is checked out.
	 */
	public boolean shouldApply() {
		if (m_state.isInView()) {
		
			if (!shouldFileBeUncheckedOut())
				return false;

			if (m_state.isCheckedOutSelf())
				return true;
			// A VP that is not added applies when its script is checked out
			if (!m_state.isUnderCM()) {
					if (isVPInScriptThatIsCheckedOut()) {
							return true;
					}
			}
		}
		return false;
	}

	// 1 = allowed, 2 = partially allowed, 3 = not allowed
	public int getPermission() {
		int perm = 1;

		// Outside a view is blocked (3). A missing file is 2, as is one not checked out here,
		// unless isSharedMap is true.
		if (!m_state.isInView()) {
			perm = 3;
		}
		else
			if (!m_file.exists() || (!m_state.isCheckedOutSelf() && !isSharedMap())) {
				perm = 2;
			}
		// A shared map still used by scripts ends as 2.
		if (SharedMapStats.isSharedMap(m_file) && m_stats != null && m_stats.getSharedScriptCount() > 0) {
		 		perm = 2;
		}
		return perm;
	}

	// if I'm a VP and script is unadded and checked out I want the check out icon
	private boolean isVPInScriptThatIsCheckedOut() {
		String sPath = m_file.getPath();

		int iType =
			FileManager.getFileType(FileManager.getFileSuffix(m_file.getPath()));


		// Only type 6 files can follow their script's checkout.
		if (iType == 6) {
		
			// For example "dir/s.x.y.z" becomes "dir/s". A path with fewer than three dots returns
			// false.
			int loc = -1;
			// strip the last three suffixes to get the script's base path
			for (int i = 0; i < 3; i++) {
				loc = sPath.lastIndexOf(".");
				if (loc == -1)
					return false;
				 
				sPath = sPath.substring(0, loc);	
			}

			// The script path is rebuilt with the type 3 suffix, and that file's own ClearCase
			// state decides.
			String sSuffix = FileManager.getFileSuffix(3);
			String sFile = sPath + "." + sSuffix;

			return ClearCase.getInstance().getState(sFile).isCheckedOutSelf();
		}

		return false;
	}

	public String getErrorString() {
		String s = "";

		// The first matching condition supplies the message. An empty string means uncheckout has
		// no objection.
		if (!m_state.isInView()) {
			s = Message.fmt("wsw.lookup_uncheckout.notinview");
		}
		else
			if (m_state.isHijacked()) {
				s = Message.fmt("wsw.lookup_uncheckout.hijack");
			}
			else
				if (!m_state.isUnderCM())  {
						if (isVPInScriptThatIsCheckedOut()) {
							s = Message.fmt("wsw.lookup_uncheckout.notaddedvp");
							}
				        else
								s = Message.fmt("wsw.lookup_uncheckout.notadded");
					}
				
				else
					if (!m_state.isCheckedOutSelf()) {
						s = Message.fmt("wsw.lookup_uncheckout.notcheckedout");
					}
					else
						if (!m_file.exists()) {
							s = Message.fmt("wsw.lookup_uncheckout.noexist");
						}
		
		return s;
	}
}
