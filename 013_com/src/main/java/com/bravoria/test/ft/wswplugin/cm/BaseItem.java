/*
 * Models one entry in a source-control operation table, such as a project, a datastore or a set of
 * files, with its per-file ItemDetail objects held in m_detailList. Aggregate queries such as
 * getPermission, canOperate, isProblem and getErrorMessage fold the details' permission codes into
 * one worst value, where a higher code is worse. The item fills its own row of an SWT table and
 * pushes its details into a TableViewer. Options set through the setters are read later by
 * runInternal. runInternal hands the filtered file list to a BaseCM and dispatches on the
 * operation code, and getFeedbackItemCount reports how many progress steps that operation takes.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.BaseCM;
import com.bravoria.test.ft.cm.CheckinState;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

class BaseItem implements ISelectionItem {

	protected IResource m_resource; // the resource this item was created for
	protected List m_detailList; // a linked list that collects the details as they are produced
	protected TableItem m_ti; // the table item for the top level item
	protected int m_nType;	// the item type

	protected int m_nOperation; // the operation being done
	protected String m_sComment; // the comment to use for a checkin
	protected boolean m_bKeepCheckedOut; // keep the elements checked out after a checkin
	
	protected boolean m_bConvertHijackToCheckout; // convert hijacked files to checkouts

	protected boolean m_bKeepFiles; // the keep files from the user on uncheckout


	protected String m_sDatastore;	// the location of the project or datastore file
	/**
	 * Only the checkin operation reads this. runInternal checks in only when it equals 3, and
	 * getFeedbackItemCount counts one extra step when it equals 1.
	 */
	protected int m_nPhase; // the phase that it is in
	/**
	 * Starts true, and only the merge question dialog in checkinRemaining changes it. That dialog
	 * writes it on the UI thread inside syncExec, and the calling thread reads it once syncExec
	 * returns.
	 */
	private boolean bKeepGoing = true; // set from the merge question dialog
	
	/**
	 * Passed as the last argument of every checkOut call in runInternal. Both constructors leave
	 * it false.
	 */
	protected boolean m_bPreserveTime = false;

	/**
	 * The resource must have a file-system location, because the datastore path is taken from it
	 * here.
	 */
	public BaseItem(IResource resource, int operation) {
		m_resource = resource;
		m_detailList = new LinkedList();
		m_ti = null;
		m_nOperation = operation;
		m_selectedDetail = null;
		m_nPhase = 0;
		m_bKeepCheckedOut = false;
		m_bConvertHijackToCheckout = true;
		m_sComment = "";
		m_bKeepFiles = true;
		m_sDatastore = resource.getLocation().toOSString();
	}

	/**
	 * Leaves m_resource null; all other defaults match the resource constructor. A null datastore
	 * is allowed and is handled by findByName and getDatastore.
	 */
	public BaseItem(String datastore, int operation) {
		m_detailList = new LinkedList();
		m_ti = null;
		m_nOperation = operation;
		m_selectedDetail = null;
		m_nPhase = 0;
		m_bKeepCheckedOut = false;
		m_bConvertHijackToCheckout = true;
		m_sComment = "";
		m_bKeepFiles = true;
		m_sDatastore = datastore;
	}
	/**
	 * Once setSelectedFile has set this, getErrorMessage reports this detail's message instead of
	 * the aggregate one.
	 */
	protected ItemDetail m_selectedDetail; // the selected detail item

	public boolean getDoesHaveDetails() {
		return true;
	}

	public int getType() {
		return m_nType;
	}

	public void setPhase(int phase) {
		m_nPhase = phase;
	}

	// items without permission start unchecked and grayed
	public void setTableItem(TableItem ti) {
		m_ti = ti;
		m_ti.setChecked(false);
		m_ti.setGrayed(true);
		// Only an item whose worst permission is not 3 becomes checked and active, so a row with
		// any no-permission detail stays disabled.
		if (getPermission() != 3) { // no permission
			m_ti.setChecked(true);
			m_ti.setGrayed(false);
		}
		// Column 3 gets the datastore's last path segment, column 2 the element name and column 1
		// the permission icon; column 0 is not set here.
		m_ti.setText(3, getDatastore());
		m_ti.setText(2, getElementName());
		m_ti.setImage(1, getElementIcon());
	}

	public void setComment(String comment) {
		m_sComment = comment;
		if (m_sComment == null)
			m_sComment = "";
	}

	public void setKeepFiles(boolean bKeepFiles) {
		m_bKeepFiles = bKeepFiles;
	}

	public void refreshViewer(TableViewer tv, int operation) {
		if (tv != null) {
			Iterator iter = m_detailList.iterator();
			ItemDetail id;
			// Clears the whole table, not just this item's rows, so after the loop the viewer
			// shows only this item's details, each refreshed for the given operation.
			removeFromViewer(tv);
	
			while (iter.hasNext()){
				id = (ItemDetail) iter.next();
				id.refresh(operation);
				id.addToViewer(tv);
			}
		}
	}

	public void refresh(int operation) {
		Iterator iter = m_detailList.iterator();
		// Details are refreshed only when the operation code actually changes; a repeat call with
		// the same code does nothing.
		if (operation != m_nOperation) {
			m_nOperation = operation;

			while (iter.hasNext())
				((ItemDetail) iter.next()).refresh(operation);
		}
	}

	/**
	 * Compares the name against each detail's absolute path and returns the first exact,
	 * case-sensitive match, or null. With a datastore, its length plus one separator is cut off
	 * first; for datastore C:\ws\proj and file C:\ws\proj\a\b.txt the name compared is a\b.txt.
	 */
	public ItemDetail findByName(String name) {
		Iterator i = m_detailList.iterator();
		ItemDetail id;
		File file;
		String fileName;
		int index = 0;

		while (i.hasNext()) {
			id = (ItemDetail) i.next();
			file = id.getFile();
			fileName = file.getAbsolutePath();
			if (m_sDatastore == null) {
				if (name.compareTo(fileName) == 0)
					return id;
			} else {
				index =	m_sDatastore.length() + 1;
				if (name.compareTo(fileName.substring(index, fileName.length())) == 0)
					return id;
			}
		}
		return null;
	}

	public String getErrorMessage() {
		if (m_selectedDetail != null)
			return m_selectedDetail.getErrorMessage();

		ItemDetail id;

		// Starts at 1 and keeps the highest code seen, so an empty list yields the empty string.
		// Code 3 anywhere gives the error text, and code 2 at worst gives the warning.
		int worstValue = 1; // read/write
		Iterator i = m_detailList.iterator();

		while (i.hasNext()) {
			id = (ItemDetail) i.next();
			if (worstValue < id.getPermission()) {
				worstValue = id.getPermission();
			}
		}
		if (worstValue == 3) // no permission
			return Message.fmt("wsw.baseitem.error");
		else if (worstValue == 2) // maybe
			return Message.fmt("wsw.baseitem.warning");

		return "";
	}
	
	/**
	 * Returns true if, and only if, at least one file of this operation is hijacked
	 * 
	 */
	public boolean isHijacked() {
		Iterator iter = m_detailList.iterator();
		
		while (iter.hasNext()) {
		    ItemDetail id = (ItemDetail) iter.next();
		    if (id.isHijacked())
		    	return true;
		}
		return false;
	}

	// single report of status throughout an operation
	public boolean canOperate() {
		// An empty detail list counts as operable.
		Iterator i = m_detailList.iterator();
		ItemDetail id;

		while (i.hasNext()) {
			id = (ItemDetail) i.next();
			if (id.getPermission() == 3) // no permission
				return false;
		}	
		return true;
	}

	// single status check to determine whether the item has a problem.
	// "has a problem" is defined as something less than read/write.
	public boolean isProblem() {
		// An empty list is not a problem, but any detail not coded 1 is, including code 2.
		Iterator i = m_detailList.iterator();
		ItemDetail id;

		while (i.hasNext()) {
			id = (ItemDetail) i.next();
			if (id.getPermission() != 1) // not read/write
				return true;
		}	
		return false;
	}

	public String getDatastore() {
		// Returns only the last path segment, so C:\ws\proj gives proj. With no separator,
		// lastIndexOf gives -1 and the whole string comes back.
		if (m_sDatastore == null)
			return Message.fmt("wsw.baseitem.na");

		int index = m_sDatastore.lastIndexOf(File.separatorChar);
		String nameToReturn = m_sDatastore.substring(index + 1, m_sDatastore.length());
	
		return nameToReturn;
	}

	public String getElementName() {
		// Default label used by any subclass that does not supply its own name.
		return Message.fmt("wsw.baseitem.unknown");
	}
	/**
	 * Returns the worst value in the case of a project
	 */
	public int getPermission() {
		Iterator i = m_detailList.iterator();
		ItemDetail id;

		// Starts at 1 and only ever rises, so an empty list reports read/write and the result is
		// never below 1.
		int worstValue = 1; // read/write
		while (i.hasNext()) {
			id = (ItemDetail) i.next();
			if (worstValue < id.getPermission())
				worstValue = id.getPermission();
		}
		return worstValue;
	}
	/**
	 * Icons shared by all items, created once: checked out, can, maybe, can't.
	 */
	private static final Image[] s_icons = new Image[4];

	public Image getElementIcon() {
		Iterator i = m_detailList.iterator();
		int permission = getPermission();

		Image image;

		// Read/write items show the checked-out icon under checkin or uncheckout and the
		// can-operate icon otherwise. Code 2 gets the maybe icon and anything else the cannot
		// icon. Each Image is created once and then shared.
		if (permission == 1) { // read/write
			if (m_nOperation == 1 // checkin
					|| m_nOperation == 6) { // uncheckout
				if (s_icons[0] == null)
					s_icons[0] = RftUIImages.CHECKEDOUT_ICON.createImage(true);
				image = s_icons[0];
			} else {
				if (s_icons[1] == null)
					s_icons[1] = RftUIImages.CANCM_ICON.createImage(true);
				image = s_icons[1];
			}
		} else if (permission == 2) { // maybe
			if (s_icons[2] == null)
				s_icons[2] = RftUIImages.MAYBECM_ICON.createImage(true);
			image = s_icons[2];
		} else {
			if (s_icons[3] == null)
				s_icons[3] = RftUIImages.CANTCM_ICON.createImage(true);
			image = s_icons[3];
		}

		return image;
	}

	/**
	 * Static, and it empties the entire table, whichever items added the rows.
	 */
	public static void removeFromViewer(TableViewer tv) {
		if (tv != null)
			tv.getTable().removeAll();
	}

	public void addToViewer(TableViewer tv) {
		if (tv != null) {
			Iterator i = m_detailList.iterator();
			ItemDetail id;
			while (i.hasNext()) {
				id = (ItemDetail) i.next();
				id.addToViewer(tv);
			}
		}
	}

	// collect the filtered files of all details
	protected FileLinkedList getFilteredFileList() {
		Iterator i = m_detailList.iterator();
		ItemDetail id;
		FileLinkedList fll = new FileLinkedList();

		while (i.hasNext()) {
			id = (ItemDetail) i.next();
			// Each detail adds its own files through filteredAdd, so the detail decides which of
			// its files are included.
			id.filteredAdd(fll);
		}
		return fll;
	}

	public void setSelectedFile(ItemDetail id) {
		m_selectedDetail = id;
	}
	public void setPreserveTime(boolean bPreserveTime) {
		m_bPreserveTime = bPreserveTime;
	}
	public void setConvertHijackToCheckout(boolean bConvert) {
		m_bConvertHijackToCheckout = bConvert;
	}
	public void setKeepCheckedOut(boolean bKeepCheckedOut) {
		m_bKeepCheckedOut = bKeepCheckedOut;
	}

	// Is this item marked for processing in the the UI?
	public boolean shouldBeProcessed() {		
		// An item with no files after filtering is never processed, even when checked. An item
		// with no table row is processed whenever it has files.
		if (getFilteredFileList().size() <= 0)
			return false;
		if (m_ti == null)
			return true;
		if (m_ti.getChecked())
			return true;
		return false;
	}

	/**
	 * Maps the OS path to a workspace file and, if that file is open in the active page, saves it
	 * through PluginUtil. It needs an active workbench window.
	 */
	protected void saveInternal(String filePath) {
		// save the file if it is open in an editor
		IWorkbenchWindow iww = RftUIPlugin.getActiveWorkbenchWindow();
		IWorkbenchPage iwp = iww.getActivePage();

		Path p = new Path(filePath);
		IFile file = RftUIPlugin.getWorkspace().getRoot().getFileForLocation(p);

		PluginUtil.saveOpenedFile(file, iwp);
	}

	/**
	 * Does nothing in this class.
	 */
	public void save() {
	}
	/**
	 * Merges first. If the checkin state then reads 2, it asks the user on the UI thread and
	 * blocks in syncExec until they answer. commit runs in every case; the answer only chooses
	 * between checking in with the stored comment and keep-checked-out flag, or stopping the
	 * checkin.
	 */
	protected void checkinRemaining(BaseCM bcm) throws ClearCaseException {
		bcm.mergeIfNecessary();
		// ask whether to continue after a merge
		if (CheckinState.getInstance().getState() == 2) {
			RftUIPlugin.getShell().getDisplay().syncExec(new Runnable() {
				public void run() {
					String msg = Message.fmt("wsw.merge_question");

					bKeepGoing = MessageDialog.openQuestion(RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), msg);
				}
			});
		}
		bcm.commit();
		if (bKeepGoing) {
			bcm.checkIn(m_sComment, m_bKeepCheckedOut);
		} else {
			bcm.stopCheckin();
		}
	}
	protected void runInternal(BaseCM bcm) {
		try {
			// The filtered list is set on bcm before the switch, so every operation acts on the
			// same files that shouldBeProcessed counted. An unknown operation code does nothing.
			bcm.setFilteredList(getFilteredFileList());
			switch (m_nOperation) {
				case 5 : // add to ClearCase
					bcm.addToClearCase(m_sComment);
					// After adding, files are checked out with an empty comment and hijack
					// conversion on. The third argument comes from the reserve preference here,
					// while checkout passes false and hijack passes true.
					bcm.checkOut("", true, ((AbstractUIPlugin) RftUIPlugin.getDefault()).getPreferenceStore().getBoolean(IRftUIConstants.CLEARCASE_RESERVE), m_bPreserveTime);
					break;
				case 2 : // checkout
					bcm.checkOut(m_sComment, m_bConvertHijackToCheckout, false, m_bPreserveTime);
					break;
				case 4 : // update
					bcm.update();
					break;
				case 3 : // hijack
					bcm.checkOut(m_sComment, m_bConvertHijackToCheckout, true, m_bPreserveTime);
					break;
				case 1 : // checkin
					// Checkin does work only in phase 3; other phases leave bcm untouched.
					if (m_nPhase == 3) {
						checkinRemaining(bcm);
					} // else do nothing
					break;
				case 6 : // uncheckout
					bcm.uncheckOut(m_bKeepFiles);
					break;
			}
			
		} catch (ClearCaseException cce) {
			// The checked exception is rethrown as an unchecked RationalTestException that carries
			// only its message.
			throw new RationalTestException(cce.getMessage());
		}
	}
	public void run(IProgressMonitor monitor) {
	}
	public void removeIfOperationIsComplete(ListIterator li) {
	}
	/**
	 * Refreshes the workspace file for an OS path to the depth given by completion. A path outside
	 * the workspace maps to null and is skipped.
	 */
	protected void refreshItem(int completion, String path, IProgressMonitor monitor) throws CoreException {
		Path p = new Path(path);
		IFile file = RftUIPlugin.getWorkspace().getRoot().getFileForLocation(p);
		if (file != null)
			file.refreshLocal(completion, monitor);
	}

	public void refresh(IProgressMonitor monitor) throws CoreException {
	}
	
	/**
	 * Returns the number of feedback steps for the current operation.
	 */
	int getFeedbackItemCount() {
		// Checkin in phase 1 takes 2 steps, plus 1 when files stay checked out, so
		// keep-checked-out gives 3; other checkin phases take 1 plus the same extra. Adding takes
		// 2 steps except for a DatastoreItem, and uncheckout takes 2 when files are kept. Every
		// other code, including an unknown one, takes 1.
		int nCount = 1;
		
		switch (m_nOperation) {
			case 4 : // update
				nCount = 1;
				break;
			case 3 : // hijack
			case 2 : // checkout
			    nCount = 1;
				break;
			case 1 : // checkin
				if (m_nPhase == 1) {
					if (m_bKeepCheckedOut)
						nCount = 3;
					else
						nCount = 2;
				} else {
					if (m_bKeepCheckedOut)
						nCount = 2;
					else
						nCount = 1;
				}
			break;
		case 5 : // add to ClearCase
			if (this instanceof DatastoreItem)
				nCount = 1;
			else
				nCount = 2; // files or projects first need to be added
							// to clearcase and then checked out
			break;
		case 6 : // uncheckout
			if (m_bKeepFiles)
				nCount = 2;
			else
				nCount = 1;
			break;
		}//end switch operation
		
		return nCount;
	}
	  
}
