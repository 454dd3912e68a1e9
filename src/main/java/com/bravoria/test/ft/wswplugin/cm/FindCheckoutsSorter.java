package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/** A sorter for elements in <b>FindCheckoutsViewPart</b>.
 * 
 * 
 */
class FindCheckoutsSorter extends ViewerSorter {
	/**
	 * Column constants
	 */
	public static final int DATASTORE_COLUMN = 2;

	/**
	 * These values are table column indexes and must match the column order built in
	 * FindCheckoutsViewPart.createTable.
	 */
	public static final int SCRIPT_COLUMN = 1;

	public static final int TYPE_COLUMN = 0;

	/**
	 * Type constants
	 */
	public static final String SCRIPT = "@@@Script";

	int m_nSortColumn;

	boolean m_bReversed;

	public FindCheckoutsSorter(int nSortColumn) {
		m_nSortColumn = nSortColumn;
		m_bReversed = false;
	}

	/** Toggle the forwards/backwards flag.
	 */
	void toggleReversed() {
		// The flag changes in place and the viewer is not notified, so callers must refresh it.
		m_bReversed = !m_bReversed;
	}

	/** Compare two names
	 * @param r1 IResource
	 * @param r2 IResource
	 * @return int result of string comparison
	 */
	int compareByName(IResource r1, IResource r2) {
		/* Get the strings */
		String s1 = null;
		String s2 = null;
		if (PluginUtil.isScript(r1)) {
			s1 = RftUIPlugin.getScriptName(r1);
		} else {
			s1 = r1.getName();
		}
		if (PluginUtil.isScript(r2)) {
			s2 = RftUIPlugin.getScriptName(r2);
		} else {
			s2 = r2.getName();
		}
		int nrc = 0;
		// Reversal swaps the operands rather than negating the result.
		if (m_bReversed) {
			nrc = getComparator().compare(s2, s1);
		} else {
			nrc = getComparator().compare(s1, s2);
		}
		return nrc;
	}

	/** Compare two types.  Scripts should sort by themselves together.
	 * @param r1 IResource
	 * @param r2 IResource
	 * @return int result of string comparison
	 */
	int compareByType(IResource r1, IResource r2) {
		/* Get the strings */
		String s1 = null;
		String s2 = null;
		if (PluginUtil.isScript(r1)) {
			// Every script maps to the same key, so scripts group together instead of sorting by
			// file extension.
			s1 = SCRIPT;
		} else {
			s1 = r1.getFileExtension() == null ? "" : r1.getFileExtension();
		}
		if (PluginUtil.isScript(r2)) {
			s2 = SCRIPT;
		} else {
			s2 = r2.getFileExtension() == null ? "" : r2.getFileExtension();
		}
		int nrc = 0;
		if (m_bReversed) {
			nrc = getComparator().compare(s2, s1);
		} else {
			nrc = getComparator().compare(s1, s2);
		}
		return nrc;
	}

	/** Compare two datastore names
	 * @param r1 IResource
	 * @param r2 IResource
	 * @return int result of string comparison
	 */
	public int compareByDatastore(IResource r1, IResource r2) {
		/* Get the strings */
		String s1 = null;
		String s2 = null;
		s1 = r1.getProject().getName();
		s2 = r2.getProject().getName();
		int nrc = 0;
		if (m_bReversed) {
			nrc = getComparator().compare(s2, s1);
		} else {
			nrc = getComparator().compare(s1, s2);
		}
		return nrc;
	}

	/**
	 * Returns the sort column
	 */
	public int getColumnNumber() {
		return m_nSortColumn;
	}

	/* (non-Javadoc)
	 * Method declared on ViewerSorter.
	 */
	public int compare(Viewer viewer, Object o1, Object o2) {
		// Anything that is not a resource compares equal to every element.
		if ((o1 instanceof IResource) == false
				|| (o2 instanceof IResource == false)) {
			/* they are the same */
			return 0;
		}
		IResource r1 = (IResource) o1;
		IResource r2 = (IResource) o2;
		if (m_nSortColumn == SCRIPT_COLUMN) {
			return compareByName(r1, r2);
		} else if (m_nSortColumn == DATASTORE_COLUMN) {
			int nVal = compareByDatastore(r1, r2);
			if (nVal == 0) {
				// Ties on datastore fall back to name. That comparison also follows the reversed
				// flag, so a reversed datastore sort also reverses the names within each
				// datastore.
				nVal = compareByName(r1, r2);
			}
			return nVal;
		} else if (m_nSortColumn == TYPE_COLUMN) {
			return compareByType(r1, r2);
		} else {
			/* They are the same */
			return 0;
		}
	}
}
