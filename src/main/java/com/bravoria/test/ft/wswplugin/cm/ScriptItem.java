/*
 * Represents one selected script for a source-control operation and expands it into one detail row
 * per file that the script's transaction lists. Check-in runs in two phases chosen by m_nPhase:
 * the merge phase merges and checks in the shared object map, and the remaining phase checks in
 * the other files. Other operations go to the base class. run builds the transaction and its
 * feedback, and runInternal applies the filtered file list and does the work. refresh,
 * removeIfOperationIsComplete and save then act on the same script definition.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.CMBaseTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

///////////////////////////////////////////////////////////////////////
//
// Class: ScriptItem
//
//////////////////////////////////////////////////////////////////////
/**
 * Selected script, which may be checked in as multiple files.
 */
class ScriptItem extends BaseItem implements ISelectionItem
{
    private ScriptDefinition m_scriptdef = null;

    // constructor
    public ScriptItem (ScriptDefinition scriptdef, String sDatastoreLocation,
            int nOperation, IActionMonitor monitor)
    {
        super(scriptdef.getDatastore(), sDatastoreLocation, nOperation, monitor);

        m_scriptdef = scriptdef;
        m_nType = 3;

        if (m_scriptdef == null)
            return ;

        // For an add, zero-size files still appear in the state display, but they are dropped
        // before details are built, so they never get a detail row.
        FileLinkedList transaction = new CMScriptTransaction(m_scriptdef).list();
        // Let the user know what is going on.
        displayState(transaction, monitor);

        // Filter zero-size files out of the list for this operation.
        if (nOperation == ISelectionItem.ADDTOCM_OPERATION)
            transaction.filterZeroSize();

        Iterator listIt = transaction.iterator();
        // One DatastoreState is created before the loop and passed to every detail built below.
        m_datastoreState = new DatastoreState(m_sDatastoreLocation, m_dd);

        while (listIt.hasNext())
        {
            String sScriptName = m_scriptdef != null ? m_scriptdef
                    .getScriptName() : Message.fmt("wsw.baseitem.unknown"); //$NON-NLS-1$
            monitor.verbose(Message
                    .fmt("wsw.cm.stateprogress", sScriptName)); //$NON-NLS-1$

            ItemDetail detail = new ScriptItemDetail(nOperation, m_datastoreState,
                    (File) listIt.next(), sScriptName);
            detail.init();
            m_detailList.add(detail);
        }
    }
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.cm.SelectionItem#getDoesHaveDetails()
     */
    public boolean getDoesHaveDetails()
    {
        return true;
    }
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.cm.SelectionItem#getElementName()
     */
    public String getElementName()
    {
        return m_scriptdef.getScriptName();
    }

    @Override
    public void save()
    {
        // Saves the script file first. It then asks the datastore's client to save the map, the
        // datapool when the script names one, and each verification point file, one path per call
        // through the same one-element array.
        saveInternal(m_scriptdef.getScriptFile().getAbsolutePath());
        String[] displayFiles = new String[1];
        String name = m_scriptdef.getDatastore() + File.separatorChar + m_scriptdef.getMapName();
        displayFiles[0] = name;
        FtClientManager.getClient(m_sDatastoreLocation, false).saveDisplays(displayFiles);
        
        name = m_scriptdef.getDatapoolName();
        if(name != null)
        {
            displayFiles[0] = m_scriptdef.getDatastore() + File.separatorChar + name;
            FtClientManager.getClient(m_sDatastoreLocation, false).saveDisplays(displayFiles);
        }
        for(Enumeration e = m_scriptdef.getVpNames(); e.hasMoreElements();)
        {
            name = (String)e.nextElement();
            displayFiles[0] = m_scriptdef.getVpFileName(name);
            FtClientManager.getClient(m_sDatastoreLocation, false).saveDisplays(displayFiles);
        }
    }

	protected void runInternal(CMBaseTransaction transaction)
	{
		try
		{
			// The filtered list is set before any branch, so both check-in phases and the
			// base-class operations act only on the files left after filtering.
			transaction.setFilteredList(getFilteredFileList());

			if (m_nOperation == ISelectionItem.CHECKIN_OPERATION)
			{
				CMScriptTransaction scriptTransaction = (CMScriptTransaction) transaction;
				if (m_nPhase == ISelectionItem.MERGE_AND_CHECKIN_SHARED_MAP_PHASE)
				{
					// Check in the shared map, unless the script uses a private map
					if (!m_scriptdef.isPrivateMap())
					{
						scriptTransaction.mergeSharedMap();
						scriptTransaction.checkinSharedMap(m_attrib.m_sComment, m_attrib.m_bKeepCheckedOut);
					}
				}
				else if(m_nPhase == ISelectionItem.CHECKIN_REMAINING_PHASE)
				{
				    checkin(transaction);
				}
			}
			else
			{
				// Let the super class do the rest:
				super.runInternal(transaction);
			}
		}
		catch (ClearCaseException e)
		{
			// Only the exception's text is carried into the RationalTestException, not the
			// exception object itself.
			throw new RationalTestException(e.toString());
		}
	}
    
    @Override
    public boolean usesSharedMap()
    {
        return !m_scriptdef.isPrivateMap();
    }

    public void run(IProgressMonitor monitor)
    {
        // Set up NO DIALOG feedback:
        UIFeedback feedback = new UIFeedback(monitor);

        int nRoughFileCount = 1;

        // The feedback total is file count times steps per file, and the merge phase counts as one
        // file. Example: the merge phase with m_bKeepCheckedOut set gives 1 * 3 = 3 items. The
        // remaining check-in phase gets 0 from getFeedbackItemCount, so its total is 0 whatever
        // the file count.
        if (m_nPhase == ISelectionItem.MERGE_AND_CHECKIN_SHARED_MAP_PHASE)
            feedback.setItemCount(nRoughFileCount * getFeedbackItemCount(), 3);
        else
            feedback.setItemCount(getFilteredFileList().size()
                    * getFeedbackItemCount(), 3);

        CMScriptTransaction transaction = new CMScriptTransaction(m_scriptdef, feedback);
        transaction.setClient(FtClientManager.getClient(m_scriptdef.getDatastore(), false));
        runInternal(transaction);
    }
    public void removeIfOperationIsComplete(ListIterator plIterator)
    {
        if (m_nOperation == ISelectionItem.CHECKIN_OPERATION)
        {
            File file = m_scriptdef.getScriptDefinitionFile();
            ClearCase cc = ClearCase.getInstance();
            // For check-in, the script leaves the list once its definition file is no longer
            // checked out by self, or when keep-checked-out was requested. Other operations never
            // remove it here.
            if (!cc.getState(file.getPath()).isCheckedOutSelf() || m_attrib.m_bKeepCheckedOut)
                plIterator.remove();
        }
    }
    boolean shouldRefreshForUncheckout()
    {
        if (m_attrib.m_bKeepFiles || m_bUpdatedContents)
            return true;
        return false;
    }

    /**
     * Refresh script; special processing required for this item.
     */
	public void refresh(IProgressMonitor monitor) throws CoreException
	{
		FileLinkedList list = getFilteredFileList();
		// There are three cases. The shared-map phase of a check-in refreshes nothing. An
		// uncheckout that kept files or changed contents, or a checkout that does not convert a
		// hijack, does a recursive refresh of the datastore folder. Anything else refreshes each
		// filtered file one at a time.
		if (m_nOperation == ISelectionItem.CHECKIN_OPERATION && m_nPhase == ISelectionItem.MERGE_AND_CHECKIN_SHARED_MAP_PHASE)
		{
			// Nothing to refresh yet
			return;
		}
		else if ((m_nOperation == ISelectionItem.UNCHECKOUT_OPERATION && shouldRefreshForUncheckout())
		        || (!m_bConvertHijackToCheckout && isCheckoutOperation()))
		{
		    // Simplest refresh case:
		    IResource container = RftUIPlugin.getWorkspace().getRoot()
		            .getContainerForLocation(new Path(m_sDatastoreLocation));
		    // The datastore location may not map to any workspace container, in which case nothing
		    // is refreshed.
		    if (container != null)
		        container.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
		else
		{
		
		    // Brute-force internal refresh:
    		IFile ifile = null;
    		for (Iterator it = list.iterator(); it.hasNext(); )
    		{
    			File file = (File)it.next();
    			refreshItem(ifile, file.getPath(), monitor);
    		}
		}
	}
	
	int getFeedbackItemCount()
	{
		int nCount = 0;
		// Steps per file: the check-in merge phase counts 3 with m_bKeepCheckedOut set and 2
		// without it. Any other check-in phase counts 0, and other operations use the base-class
		// count.
		if (m_nOperation == ISelectionItem.CHECKIN_OPERATION)
		{
			if (m_nPhase == ISelectionItem.MERGE_AND_CHECKIN_SHARED_MAP_PHASE)
			{
				if (m_bKeepCheckedOut)
					nCount = 3;
				else
					nCount = 2;
			}
		}
		else nCount = super.getFeedbackItemCount();
		return nCount;
	}
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.wswplugin.cm.SelectionItem#makeKey()
     */
    public String makeKey()
    {
        // The key is the script file path, so two items for the same script file produce equal
        // keys.
        return m_scriptdef.getScriptFile().getPath();
    }    
    /**
     * @return Returns the m_scriptdef.
     */
    public ScriptDefinition getScriptDefinition()
    {
        return m_scriptdef;
    }
}
