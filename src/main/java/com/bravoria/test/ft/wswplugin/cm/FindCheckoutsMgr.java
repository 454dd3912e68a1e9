package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Manages a set of <b>FindCheckoutsItem</b>'s.  Exceptions thrown by the
 * encapsulated objects while checking the list or finding checkouts are
 * caught and ignored.
 * 
 * 
 * @see FindCheckoutsItem
 * 
 */
public class FindCheckoutsMgr {

	/** Encapsulates the find checkouts list
	 */
	LinkedList<FindCheckoutsItem> m_list = new LinkedList<FindCheckoutsItem>();

	/** Construct an empty instance.
	 */
	public FindCheckoutsMgr() {
	}

	/** Add an item to the list.
	 * <ul>
	 * <li>If the item is already in the list or a sub-item of an item in
	 * the list, we skip it, since it will be expanded automatically as 
	 * part of the the other item.</li>
	 * <li>If the item is a superitem of some other item in the list, we 
	 * replace that represented item with this superitem.</li>
	 * </ul>
	 */
	void add(FindCheckoutsItem e) {
		boolean brc = isInList(e);
		if (!brc)
			m_list.add(e);
	}

	/** 
	 * Determine whether the item is a sub-item already contained in the
	 * list, or not, and remove dups as appropriate.
	 */
	protected boolean isInList(FindCheckoutsItem targetItem) {
		/* Iterates over elements sequentially */
		ListIterator<FindCheckoutsItem> elements = m_list.listIterator();
		// Exceptions from contains() are swallowed. The scan then ends and the target is reported
		// as not in the list, so add() still adds it.
		try {
			/* Iterate over all elements */
			while (elements.hasNext()) {
				/* Determine whether this is already in the list */
				FindCheckoutsItem listItem = elements
						.next();
				// The scan stops at an entry that covers the target, and drops every dominated
				// entry otherwise. An existing entry that covers the target wins, and the target
				// is not added.
				if (listItem.contains(targetItem)) {
					return true;
				} else if (targetItem.contains(listItem)) {
					/* If the item dominates a list item, remove the list item */
					elements.remove();
					continue;
				}
			}
		} catch (Exception e) {
			/* ignore */
		}
		return false;
	}

	/** Find the checkouts represented by the set of FindCheckoutsItem
	 * objects in the list.  If a ClearCase exception is thrown, processing
	 * stops and the lists keep what was found so far.
	 * 
	 * @param arrListScripts ArrayList to fill with script paths
	 * @param arrListFiles ArrayList to fill with other files paths
	 */
	public void findCheckouts(ArrayList<File> arrListScripts,
			ArrayList<File> arrListFiles) {
		/* Iterates over elements sequentially */
		ListIterator<FindCheckoutsItem> elements = m_list.listIterator();
		// Only ClearCaseException is caught here. It ends the loop with the results found so far,
		// while any other exception reaches the caller.
		try {
			/* Iterate over all elements */
			while (elements.hasNext()) {
				// Results of every item build up in the same two lists, so the duplicate pass
				// below checks all scripts found so far after each item.
				FindCheckoutsItem item = elements.next();
				/* Find the checkouts in this item */
				item.findCheckouts(arrListScripts, arrListFiles);
				/* Remove any duplicates from other lists */
				/* use the script list as the model */
				ListIterator<File> iscriptElements = arrListScripts
						.listIterator();
				/* While more script elements */
				while (iscriptElements.hasNext()) {
					File scriptFile = iscriptElements.next();
					/* Iterate over all file elements */
					ListIterator<File> ifileElements = arrListFiles
							.listIterator();
					/* While more file elements */
					while (ifileElements.hasNext()) {
						File file = ifileElements.next();
						/* if the same, delete */
						if (scriptFile.compareTo(file) == 0) {
							// A path that is also a script is kept only in the script list.
							// File.compareTo compares abstract pathnames, with case sensitivity
							// set by the platform.
							ifileElements.remove();
						}
					}

				}
			}
		} catch (ClearCaseException e) {
		}
	}

	/** Get a string representation of the entire set
	 * of FindCheckoutsItem's contained in this instance.
	 * 
	 * @return String
	 */
	public String buildStatusString() {
		int nCount = 0;
		String sList = "";
		ListIterator<FindCheckoutsItem> elements = m_list.listIterator();
		while (elements.hasNext()) {
			nCount++;
			FindCheckoutsItem item = elements.next();
			sList = item.addToDisplay(sList);
		}
		String sLabelText;
		// With zero or one item the singular message key is used, so an empty manager gives the
		// singular text with an empty list.
		if (nCount > 1) {
			sLabelText = Message.fmt("wsw.cm.findcheckoutsmgr.datastores",
					sList);
		} else {
			sLabelText = Message.fmt("wsw.cm.findcheckoutsmgr.datastore",
					sList);
		}
		return sLabelText;
	}
}
