/*
 * Extends checkin lookup for script objects by setting the ClearCase element type to suit the file
 * kind. isRightType does this work only once and keeps the outcome in two fields. getPermission
 * and lookupIcon downgrade an otherwise good result to partial when that step failed, and
 * getErrorString falls back to the stored ClearCase error.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * LookupScriptCheckin determines the permissions for checking in script objects. It also
 * sets the ClearCase element type of the file where necessary.
 */
class LookupScriptCheckin extends LookupCheckin {

	/**
	 * An empty string means the type step succeeded.
	 */
	String m_sWrongTypeError = "";
	boolean m_bCheckedType = false;

	LookupScriptCheckin(File datastore, DatastoreState state, MastershipItem item) {
		super(datastore, state, item);
	}

	public boolean isRightType() {
		try {
			// The finally block marks the check done even after an exception, so later calls
			// return the stored result without contacting ClearCase.
			if (!m_bCheckedType) {
				int fileType = FileManager.getFileType(FileManager.getFileSuffix(m_file.getPath()));
				if ((fileType == 4) || (fileType == 5)) {
					ClearCase.getInstance().setTypeIfNecessary(m_file.getPath(), "rftmap");
				}
				else
					if (fileType == 6) {
						ClearCase.getInstance().setTypeIfNecessary(m_file.getPath(), "rftvp");
					}
					else
						if (fileType == 3) {
							ClearCase.getInstance().setTypeIfNecessary(m_file.getPath(), "rftdef");
						}
				else
					if (FileManager.isHelper(m_sDatastore, m_file.getPath())) {
						ClearCase.getInstance().setTypeIfNecessary(m_file.getPath(), "rftmap");
					}

			}
		}
		catch (ClearCaseException ex) {
			m_sWrongTypeError = ex.toString();	
			return false;
		}
		finally {
			m_bCheckedType = true;
		}
		return m_sWrongTypeError.length() == 0;
	}

	public int getPermission() {
		int perm = super.getPermission();

		if (perm == 1)
			if (!isRightType())
				perm = 2;

		return perm;	
	}

	public Image lookupIcon() {
		Image image = super.lookupIcon();

		// Compared by reference to the cached image; any icon other than can't is downgraded when
		// the type step failed.
		if (image != m_imageCache.getImage(RftUIImages.CANTCM_ICON)) {
			if (!isRightType()) {
				image = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
			}
		}
		return image;
	}

	public String getErrorString() {
		String s = super.getErrorString();

		// The type error is shown only when the checkin checks found nothing.
		if (s.length() == 0) {
			s = m_sWrongTypeError;
		}

		return s;
	}
}
