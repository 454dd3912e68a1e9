package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMBaseTransaction;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.CheckinState;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class represents one or more files that can be checked in, checked
 * out, added, uncheckedout. It is the base class for items such as
 * DatastoreItem. It contains a list of itemDetails. 
 * There is one ItemDetail for each file, if it is a virtual datastore it
 * will have more than one file.
 */
class BaseItem implements ISelectionItem {
	/**
	 * Written by the anonymous Runnable in checkin, which cannot assign a local of the enclosing
	 * method, so the answer is kept in a field. It starts true so a checkin that asks no question
	 * goes ahead. Only checkin assigns it, so after a "no" answer it stays false for this item.
	 */
	private boolean bKeepGoing = true;

    /**
     * List of objects to ask permission for
     */
    protected List<ItemDetail> m_detailList;

    /**
     * the table item that displays us
     */
    protected TableItem m_ti;

	/**
	 * Applied to a row only in setTableItem, and only when the permission is not 3. Changing it
	 * later does not change a row already shown.
	 */
	protected boolean shouldBeChecked = true;
	
    /**
     * the operation to perform
     */
    protected int m_nOperation ;
    
   /**
     * the current phase
     */
    protected int m_nPhase;
    
    
    /**
     * the item in the list that represents the selected file.
     */
    protected ItemDetail m_selectedDetail;

    /**
     * should we keep the file checked out
     */
    protected boolean m_bKeepCheckedOut;

    /**
     * the comment for checkout.
     */
    protected String m_sComment;

    /**
     * keep the files or not?
     */
    protected boolean m_bKeepFiles;

    /**
     * convert hijacked files to checkout
     */
    protected boolean m_bConvertHijackToCheckout;

    protected boolean m_bPreserveTime = true;

    /**
     * use this if it is a big operation.
     */
    protected IActionMonitor m_feedback = null;

    /**
     * Debugging goes through this.
     */
    protected FtDebug debug = new FtDebug("BaseItem");

    /**
     * This is the type for this item.
     */
    protected int m_nType;

    /*
     * the datastoreLocation
     */
    protected String m_sDatastoreLocation;

    /**
     * the datastore name
     */
    protected String m_sDatastoreName;
    /**
     * Set only by the uncheckout branch of runInternal, from the transaction's result; it stays
     * false until an uncheckout has run.
     */
    protected boolean m_bUpdatedContents = false;

    /**
     * get the attributes
     */
    protected ItemAttributes m_attrib = new ItemAttributes();

    /**
     * Get the datastore's definition
     */
    protected DatastoreDefinition m_dd = null;
    
	/**
     * This is the state of the datastore
     */
    protected DatastoreState m_datastoreState = null;

    /**
     * Create an item that represents the file or folder in the resource that was selected.
     * @param resource  the resource that was selected in a popup
     * @param nOperation what are we going to do?
     * @param feedback the monitor to report progress to
     */
    public BaseItem(
        IResource resource,
        int nOperation,        
        IActionMonitor feedback) {
        m_detailList = new LinkedList<ItemDetail>();
        m_ti = null;
        m_nOperation = nOperation;
        m_selectedDetail = null;
        m_feedback = feedback;
        // A null resource leaves the datastore location and name null. getDatastore then shows the
        // n/a message, and findByName compares full paths.
        if (resource != null) {
			m_sDatastoreLocation = resource.getProject().getLocation().toOSString();
            m_sDatastoreName = resource.getProject().getName();
        }
        setDefinition();
    }
    protected void setDefinition(){
		try
		{
			// Any exception from the lookup leaves m_dd null instead of failing construction, so
			// users of m_dd must allow for null.
			m_dd = DatastoreDefinition.get(m_sDatastoreLocation);
		} catch (Exception e)
		{
			m_dd = null;
		}
    	
    }

    /**
     * Create an Item for the given datastore location and name
     * @param sDatastoreLocation
     * @param sDatastoreName
     * @param nOperation
     * @param feedback
     */
    public BaseItem (String sDatastoreLocation, String sDatastoreName, int nOperation, IActionMonitor feedback){
        m_detailList = new LinkedList<ItemDetail>();
         m_feedback = feedback;
         m_ti = null;
         m_nOperation = nOperation;
         m_selectedDetail = null;
         m_bKeepCheckedOut = false;
         m_bConvertHijackToCheckout = true;
         m_sComment = "";
         m_bKeepFiles = true;
         m_sDatastoreLocation = sDatastoreLocation;
         m_sDatastoreName = sDatastoreName;
         setDefinition();
    }
    /**
     * Determines if this is a checkout Operation (unreserved or reserved)
     */
    public boolean isCheckoutOperation(){
        if (	(m_nOperation == ISelectionItem.CHECKOUT_UNRESERVED_OPERATION) ||
                (m_nOperation == ISelectionItem.CHECKOUT_RESERVED_OPERATION)){
            return true;
        } else {
            return false;
        }
                
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#shouldDisplayRequestMastership()
     */
    public boolean shouldDisplayRequestMastership() {
		// One detail asking is enough; an empty list gives false.
		Iterator elements = m_detailList.iterator();
		while (elements.hasNext()) {
			ItemDetail detail = (ItemDetail) elements.next();
			if (detail.shouldDisplayRequestMastership()){
				return true;
			}
		}
		return false;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#requestMastership()
     */
    public void requestMastership() {
		Iterator elements = m_detailList.iterator();
		while (elements.hasNext()) {
			ItemDetail detail = (ItemDetail) elements.next();
			detail.requestMastership();
		}       

    }
    
    /**
	 * Asks the class if it has an element whose subelements can be
	 * displayed. 
	 * @return returns true if element can display subelements
	 */
    public boolean getDoesHaveDetails() {
        return true;
    }

    /**
     * Gets the type of object we are
     * @return int the type of the item 
     */
    public int getType() {
        return m_nType;
    }

    /**
	 * Set the TableItem to us. We need to have the information to
	 * update the table item (for example the same but different icon).
	 */
    public void setTableItem(TableItem ti) {
		// The row starts unchecked and grayed so that an impossible item cannot be selected;
		// shouldBeChecked is applied only when the permission is not 3.
		m_ti = ti;
		ti.setChecked(false);
		ti.setGrayed(true);
		// permission 3 means the operation is impossible
		if (getPermission() != ISelectionItem.NOT_ALLOWED) {
			ti.setChecked(shouldBeChecked);
			ti.setGrayed(false);
		}
		ti.setText(CMListPart.DATASTORE_COLUMN, getDatastore());
		ti.setText(CMListPart.ELEMENT_COLUMN, getElementName());
		if (CMListPart.stateNeedsToBeShown()){
			ti.setImage(CMListPart.STATE_COLUMN, getElementIcon());
		}
	}
    
    public void setChecked(boolean checked) {
    	shouldBeChecked = checked;
    }


    /**
     * @param sComment
     */
    public void setComment(String sComment) {
        m_attrib.m_sComment = sComment;
        // A null comment becomes a single space, so the checkin, checkout and add calls never
        // receive null.
        if (m_attrib.m_sComment == null){
            m_attrib.m_sComment = " ";
        }
    }

    /**
     * @param b
     */
    public void setKeepFiles(boolean b) {
        m_bKeepFiles = b;
        // runInternal reads the flag from m_attrib, so both copies are updated.
        m_attrib.m_bKeepFiles = m_bKeepFiles;
    }

    /**
     * Refresh the details and put them back in the viewer.
     * 
     * @param viewer
     * @param nOperation
     */
    public void refreshViewer(TableViewer viewer, int nOperation) {
        m_nOperation = nOperation;
        if (viewer != null) {
            Iterator elements = m_detailList.iterator();
            // Clears every row in the table, not only this item's. Each detail is then refreshed
            // with the new operation and added back in list order.
            removeFromViewer(viewer);
            while (elements.hasNext()) {
                ItemDetail detail = (ItemDetail) elements.next();
                detail.refresh(nOperation);
                detail.addToViewer(viewer);
            }
        }
    }
    
    public void refresh(int nOperation){
        Iterator elements = m_detailList.iterator();
        m_nOperation = nOperation;
        while (elements.hasNext()) {
            ItemDetail detail = (ItemDetail) elements.next();
            detail.refresh(nOperation);
        }
    }


    /**
     * Is this item in the list?
     * 
     * @param sFileName item to search for
     * @return the detail the filename represents, null otherwise.
     */
    public ItemDetail findByName(String sFileName) {
        Iterator i = m_detailList.iterator();
        while (i.hasNext()) {
            ItemDetail detail = (ItemDetail) i.next();
            String sPath = detail.getFile().getAbsolutePath();
            // With no datastore location (the resource was null), the name is matched against the
            // full absolute path instead.
            if (m_sDatastoreLocation == null) {
                if (sFileName.compareTo(sPath) == 0)
                    return detail;
                continue;
            }
            // The name searched for is relative to the datastore, and the +1 drops the separator
            // after the location. Example: location "C:\ws\proj" (10 chars) and path
            // "C:\ws\proj\a\b.txt" give "a\b.txt". Every detail file must lie under the location,
            // or the substring compares the wrong part or throws.
            sPath = sPath.substring(m_sDatastoreLocation.length() + 1, sPath.length());

            if (sFileName.compareTo(sPath) == 0)
                return detail;

        }
        return null;
    }

    /**
    * Show the worst problem I know about.
    *
    * @param viewer the table viewer
    * @param labelError the error message
    */
    public void selectItemWithWorstProblem(TableViewer viewer, Label labelError) {
        if (labelError != null) {
            String sError = getErrorMessage();
            labelError.setText(sError);
        }
        // The index counts positions in m_detailList. It picks the right row only while the table
        // rows are in list order, as addToViewer adds them after removeFromViewer.
        int i = getIndexOfWorstProblem();
        if (i != -1) {
            int nCount = viewer.getTable().getItemCount();
            if ((i >= 0) && (i < nCount)) {
                viewer.getTable().select(i);
            }
        }
    }

    /**
    * @return returns the index of the worst problem.
    */
    private int getIndexOfWorstProblem() {
        // Starting at 1 means details with permission 1 never count, so the result is -1 when the
        // list is empty or every detail is 1. The strict comparison keeps the first detail with
        // the highest permission: permissions 1, 2, 3, 3 give index 2.
        int nCurrentPermission = ISelectionItem.ALLOWED;
        Iterator elements = m_detailList.iterator();
        int nIndex = -1;
        int i = 0;

        while (elements.hasNext()) {
            ItemDetail detail = (ItemDetail) elements.next();

            if (nCurrentPermission < detail.getPermission()) {
                nIndex = i;
                nCurrentPermission = detail.getPermission();
            }
            i++;
        }
        return nIndex;

    }

    /**
    * returns the error message of the worst problem I know about.
    */
    public String getErrorMessage() {
        // Uses the same selection rule as getIndexOfWorstProblem, so the message matches the
        // selected row. An empty string means no detail has a problem.
        int nCurrentPermission = ISelectionItem.ALLOWED;
        Iterator elements = m_detailList.iterator();
        String sString = "";

        while (elements.hasNext()) {
            ItemDetail detail = (ItemDetail) elements.next();

            if (nCurrentPermission < detail.getPermission()) {
                sString = detail.getErrorMessage();
                nCurrentPermission = detail.getPermission();
            }
        }
        return sString;

    }

    /**
     * Determine if any file in the list is hijacked.
     * @return true if anything in our list is hijacked, false otherwise.
     */
    public boolean isHijacked() {
        Iterator elements = m_detailList.iterator();
        while (elements.hasNext()) {
            ItemDetail detail = (ItemDetail) elements.next();
            if (detail.isHijacked()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Walk the list of elements and determine if the operation
     * is possible on all of them.
     * @return false if any element has permission 3 (impossible), true otherwise.
     */
    public boolean canOperate() {
        // The starting 3 is overwritten by the first detail, so an empty list returns true.
        int nCurrentPermission = ISelectionItem.NOT_ALLOWED;
        Iterator elements = m_detailList.iterator();
        while (elements.hasNext()) {
            ItemDetail detail = (ItemDetail) elements.next();
            nCurrentPermission = detail.getPermission();
            if (nCurrentPermission == ISelectionItem.NOT_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walk the list of elements and see if we have a problem.
     * @return true if there is a problem in our list, false otherwise
     */
    public boolean isProblem() {
        Iterator elements = m_detailList.iterator();
        while (elements.hasNext()) {
            ItemDetail detail = (ItemDetail) elements.next();
            // Any permission other than 1 is a problem, including 2.
            if (detail.getPermission() != ISelectionItem.ALLOWED) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#getDatastore()
     */
    public String getDatastore() {
        if (m_sDatastoreName == null) {
            return Message.fmt("wsw.baseitem.na");
        } 
        return m_sDatastoreName;
    }

    public String getElementName() {
        return Message.fmt("wsw.baseitem.unknown");
    }
    
    /**
     * Permissions run 1 (possible), 2 (maybe) and 3 (impossible), matching the icons in
     * getElementIcon. The item takes the highest permission of its details, and an empty list
     * counts as 1.
     */
    public int getPermission() {
        int nCurrentPermission = ISelectionItem.ALLOWED;
        Iterator elements = m_detailList.iterator();
        while (elements.hasNext()) {
            ItemDetail detail = (ItemDetail) elements.next();
            if (nCurrentPermission < detail.getPermission()) {
                nCurrentPermission = detail.getPermission();
            }
        }
        return nCurrentPermission;
    }

    /**
     * Icons shared by all items, created once: checked out, can, maybe, can't.
     */
    private static final Image[] s_icons = new Image[4];

    public Image getElementIcon() {
		// Set the icon depending on the maximum permission.
		Image image;
		int nCurrentPermission = getPermission();
		if (nCurrentPermission == ISelectionItem.ALLOWED) {
			// Checkin and uncheckout act on checked-out files, so a possible
			// operation shows the checked-out icon.
			if ((m_nOperation == ISelectionItem.CHECKIN_OPERATION) || (m_nOperation == ISelectionItem.UNCHECKOUT_OPERATION)) {
				if (s_icons[0] == null)
					s_icons[0] = RftUIImages.CHECKEDOUT_ICON.createImage(true);
				image = s_icons[0];
			} else {
				if (s_icons[1] == null)
					s_icons[1] = RftUIImages.CANCM_ICON.createImage(true);
				image = s_icons[1];
			}
		} else {
			if (nCurrentPermission == ISelectionItem.MAYBE_ALLOWED) {
				if (s_icons[2] == null)
					s_icons[2] = RftUIImages.MAYBECM_ICON.createImage(true);
				image = s_icons[2];
			} else {
				if (s_icons[3] == null)
					s_icons[3] = RftUIImages.CANTCM_ICON.createImage(true);
				image = s_icons[3];
			}
		}
		return image;
	}

    /**
     * Remove me from the viewer.
     * @param viewer the viewer we are trying to modify.
     */
    public static void removeFromViewer(TableViewer viewer) {
        // Static and table-wide: every row is removed, whichever item added it.
        if (viewer != null) {
            Table t = viewer.getTable();
            t.removeAll();
        }
    }

    /**
     * Register the types with the datastore.
     */
    public void registerTypes(){
        CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction(m_sDatastoreLocation, null);
        datastoreCM.registerTypes();
    }
    
    /**
     * Put us in the table.
     * @param viewer the viewer to add us to
     */
    public void addToViewer(TableViewer viewer) {
        if (viewer != null) {
            Iterator elements = m_detailList.iterator();
            while (elements.hasNext()) {
                ItemDetail detail = (ItemDetail) elements.next();
                detail.addToViewer(viewer);
            }
        }
    }

    /**
     * Scan the list of ItemDetails and see which ones shoud be operated on.
     * Add them if necessary.
     * @return A FileLinked list of files that are selected
     */
    protected FileLinkedList getFilteredFileList() {
        // Each detail decides for itself whether its file is added.
        Iterator i = m_detailList.iterator();
        FileLinkedList filteredList = new FileLinkedList();
        while (i.hasNext()) {
            ItemDetail detail = (ItemDetail) i.next();
            detail.filteredAdd(filteredList);
        }
        return filteredList;
    }

    /**
     * Return only the filtered list. We use this to determine what to pass to the
     * cmDatastore. 
     * We add the selected files to the given list.
     */
    public void filteredAdd(FileLinkedList list) {
        
        Iterator it = m_detailList.iterator();
        while(it.hasNext()) {
            ItemDetail detail = (ItemDetail) it.next();
            detail.filteredAdd(list);
        }
    }

    
    /**
    * it is possible that one of the files was selected when we displayed
    * the dialog. Record the item that was selected. We'll use it to write
    * information.
    */
    public void setSelectedFile(ItemDetail detail) {
        m_selectedDetail = detail;
    }

	public void setPreserveTime(boolean bPreserveTime){
		m_attrib.m_bPreserveTime = bPreserveTime;
	}

	public void setConvertHijackToCheckout(boolean bConvertHijackToCheckout){
		m_attrib.m_bConvertHijackToCheckout = bConvertHijackToCheckout;
	}
	/**
	 * @param bKeepCheckedOut
	 */
	public void setKeepCheckedOut(boolean bKeepCheckedOut) {
		m_attrib.m_bKeepCheckedOut = bKeepCheckedOut;
	}
	
	public void setReservedCheckOut(boolean bReservedCheckout){
		m_attrib.m_bReservedCheckout = bReservedCheckout;
	}
	
	public boolean getReservedCheckout(){
		return m_attrib.m_bReservedCheckout;
	}

	/**
	 * @return true if there are files to process and the item is not unchecked in the table
	 */
	public boolean shouldBeProcessed() {
		// With no filtered files there is nothing to do, even if the row is checked.
		FileLinkedList list = getFilteredFileList();
		if (list.size() <= 0)
			return false;
		// An item not yet shown in a table has no checkbox to clear, so it is processed whenever
		// it has files.
		if (m_ti == null) {
			return true;
		}
		if (m_ti.getChecked()) {
			return true;
		}
		return false;
	}

    /**
     * Saves the internal files when we need to do a checkin.
     *
     */
    protected void saveInternal(String sName){
        IWorkbenchWindow workbenchwindow = RftUIPlugin.getActiveWorkbenchWindow();
        IWorkbenchPage page = workbenchwindow.getActivePage();

        // Finds the workspace file by its absolute location so that its open editor in the active
        // page can be saved before the checkin.
        IFile file = RftUIPlugin.getWorkspace().getRoot().getFileForLocation(new Path(sName));

        PluginUtil.saveOpenedFile(file, page);        

    }

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#getAttributes()
	 */
	public ItemAttributes getAttributes() {
		return m_attrib;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#run()
	 */
	public void run(IProgressMonitor monitor) {
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#save()
	 */
	public void save() {
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#removeIfOperationIsComplete(java.util.ListIterator)
	 */
	public void removeIfOperationIsComplete(ListIterator<ISelectionItem> list) {
	}
		
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#usesSharedMap()
	 */
	public boolean usesSharedMap() {
		return false;
	}

	/**
	 * @param cmd
	 * @throws ClearCaseException
	 */
	protected void checkin(CMBaseTransaction cmd) throws ClearCaseException {
		// First see if we have to do a merge.
		cmd.mergeIfNecessary();
		// Did the checkin have an error? State 2 asks the user whether to go on.
		int nState = CheckinState.getInstance().getState();
		// State 2 from CheckinState after the merge means the user must decide whether to go on.
		// syncExec runs the question on the UI thread and blocks until it is answered, so
		// bKeepGoing is set before the test below reads it.
		if (nState == 2) {
        	Display d = RftUIPlugin.getShell().getDisplay();
            d.syncExec(new Runnable() {
                public void run()
                {
				    String sQuestion = Message.fmt("wsw.merge_question");
				    UIMessage m = new UIMessage();
					bKeepGoing = m.askYesNoQuestion(sQuestion);
                }
        	});			
		} 
		if (bKeepGoing) {
			debug.error("Going to call Checkin from " + this.getClass().getName() + " Reserved is " + m_attrib.m_bReservedCheckout);
			cmd.checkIn(m_attrib.m_sComment, m_attrib.m_bKeepCheckedOut, 
				m_attrib.m_bReservedCheckout, false);
		} else {
			// The transaction is told to stop before the interrupt exception leaves this method.
			cmd.stopCheckin();
			throw new RationalCMInterruptedException();
		}
		
	}
	protected void runInternal(CMBaseTransaction cmd){
		try
		{
			// The filtered list is handed over before the operation, so only details that added
			// themselves are acted on. An unknown operation code sets the list and does
			// nothing else.
			cmd.setFilteredList(getFilteredFileList());
			switch (m_nOperation) {
				case ISelectionItem.CHECKIN_OPERATION:
					checkin(cmd);
					break;
				case ISelectionItem.CHECKOUT_UNRESERVED_OPERATION:
					cmd.checkOut(m_attrib.m_sComment,
						 m_attrib.m_bConvertHijackToCheckout, false, m_attrib.m_bPreserveTime);
					break;
				// Differs from the unreserved checkout only in the reserved flag, passed as true.
				case ISelectionItem.CHECKOUT_RESERVED_OPERATION:
					cmd.checkOut(m_attrib.m_sComment,
						m_attrib.m_bConvertHijackToCheckout, true, m_attrib.m_bPreserveTime);
					break;
				case ISelectionItem.UPDATE_OPERATION:
					cmd.update();
					break;
				case ISelectionItem.ADDTOCM_OPERATION:
					cmd.addToClearCase(m_attrib.m_sComment, m_attrib.m_bKeepCheckedOut, m_attrib.m_bReservedCheckout);
					break;
				case ISelectionItem.UNCHECKOUT_OPERATION:
					cmd.uncheckOut(m_attrib.m_bKeepFiles);
					// Recorded only after an uncheckout, from whether the transaction updated the
					// contents.
					m_bUpdatedContents = cmd.didUpdateContents();
					break;
			}

		} catch (ClearCaseException e){
			// ClearCaseException is checked, so it is rethrown as RationalTestException, which
			// this method does not declare.
			throw new RationalTestException(e.toString());
		}
	}
	/**
	 * Refresh the workspace resource at the given path.
	 */
	protected void refreshItem(int nDepth, String sPath, IProgressMonitor monitor) 
		throws CoreException
	{
        // getFileForLocation returns null for a path outside the workspace, and such a path is
        // skipped rather than refreshed.
        IResource resource = RftUIPlugin.getWorkspace().getRoot().getFileForLocation(
            new Path(sPath));
        if (resource != null){ 
        	resource.refreshLocal(nDepth, monitor);
        }
	}

	/**
	 * Refresh one file: the workspace file when given, else the resource at the path.
	 */
	protected void refreshItem(IFile file, String sPath, IProgressMonitor monitor)
		throws CoreException
	{
		if (file != null)
			file.refreshLocal(IResource.DEPTH_ZERO, monitor);
		else
			refreshItem(IResource.DEPTH_ZERO, sPath, monitor);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.wswplugin.cm.ISelectionItem#refresh()
	 */
	public void refresh(IProgressMonitor monitor) throws CoreException {
	}

    /**
     * Get the number of items to increment the progress bar by
     * the number of files or folders we are operating on.
     * we operate on the virtual list of files for a refresh.
     */
    int getFeedbackItemCount() {
        // Progress units for this item are 2 for an add on anything other than a DatastoreItem, a
        // checkin that keeps the file checked out, or an uncheckout that keeps files; every other
        // case is 1.
        int nCount = 1;
        switch (m_nOperation) {
            case ISelectionItem.ADDTOCM_OPERATION :
                if (this instanceof DatastoreItem){
                    nCount = 1;
                } else {
                    nCount = 2;
                }
                break;
            case ISelectionItem.CHECKIN_OPERATION :
                if (m_attrib.m_bKeepCheckedOut) {
                    nCount = 2;
                } else {
                    nCount = 1;
                }
                break;
            case ISelectionItem.CHECKOUT_RESERVED_OPERATION :
                nCount = 1;
                break;
            case ISelectionItem.CHECKOUT_UNRESERVED_OPERATION :
                nCount = 1;
                break;
            case ISelectionItem.UNCHECKOUT_OPERATION :
                if (m_attrib.m_bKeepFiles) {
                    nCount = 2;
                } else {
                    nCount = 1;
                }
                break;
            case ISelectionItem.UPDATE_OPERATION :
                nCount = 1;
                break;
             default:
                nCount = 1;
        }
        return nCount;
    }

    /**
     * Record the current phase. We'll use this to jump into the filite state
     * machine. See ISelectionItem.
     */
	public void setPhase(int nPhase) {
         m_nPhase = nPhase;
	}

	public String makeKey(){
		return "";
	}
    
    void displayState(FileLinkedList list, IActionMonitor feedback)
    {
        Iterator elements = list.iterator();
        while (elements.hasNext()) {
            File file = (File)elements.next();
			String sMessage = Message.fmt("wsw.cm.stateprogress", file.getName());
			feedback.verbose(sMessage);
			// Checking for cancel on each file lets a cancel take effect before the next state
			// query.
			feedback.checkCancel();
            ClearCase.getInstance().getState(file.getPath());
        }

    }
}
