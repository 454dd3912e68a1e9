package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.CMBaseTransaction;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;

class ListItem extends BaseItem 
{
	/**
	 * Built once in the constructor from every item's applicable files.
	 */
	FileLinkedList m_filteredList = new FileLinkedList();
	
	Iterator m_eList;

	/**
	 * ListItem constructor
	 * 
	 * @param eSelectionList	The selection items
	 * @param nOperation	The operation
	 * @param feedback	The action monitor
	 */	
	public ListItem(Iterator eSelectionList, int nOperation, IActionMonitor feedback)
	{
		// No single resource backs a list item.
		super(null, nOperation, feedback);

		// Consumed by buildFilteredFileList, which leaves the iterator exhausted.
		m_eList = 	eSelectionList;
		
		// build the filtered list of files to submit to ClearCase for check in.
		buildFilteredFileList();
	}
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * getFilteredFileList
	 * 
	 * Override the getFilteredFileList to return the list built from all selection items.
	 * 
	 * @return FileLinkedList
	 */
	protected FileLinkedList getFilteredFileList()
	{
		return m_filteredList;
	}
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * buildFilteredFileList
	 * 
	 * Do the extra processing to build the list since it hasn't occurred yet in the Scripts/List Item classes.
	 * 
	 */
	protected void buildFilteredFileList()
	{ 	
		ISelectionItem item = null;
		
		while (m_eList.hasNext())	// go through each selection item
		{	
			// Each element must also be a BaseItem, for the cast below.
			item = (ISelectionItem)m_eList.next();
			
			// Force the regisration of types
			((BaseItem)item).registerTypes();
			
			// Items marked NOT_ALLOWED add no files.
			if (item.getPermission() != ISelectionItem.NOT_ALLOWED)
			{
				item.filteredAdd(m_filteredList);
			}
		}

		// The attributes of the last item are used for the whole list.
		m_attrib = item.getAttributes();
	}
		
	// -----------------------------------------------------------------------------------------------------
	/**
	 * run
	 * 
	 * Execute the operation for this particular element (file).
	 * 
	 * @param monitor	progress monitor for FT
	 */
	public void run(IProgressMonitor monitor)
	{
		UIFeedback feedback = null;

		try 
		{
			feedback = new UIFeedback(monitor);
		
			// when adding a number of files and/or directories to clearcase need to calculate the number of items being changed
 			// no checking is set up 
			// This could be wrong in many cases depending on nesting and depths, perhaps this could be cleaned up use estimates?
			int nCount = getFeedbackItemCount() * m_filteredList.size();
			
			// Example: a per-file count of 2 and 5 files give 10; adding to ClearCase makes it 14.
			if (m_nOperation == ISelectionItem.ADDTOCM_OPERATION)
			{
				final int kDirectoryCount = 4;
				nCount += kDirectoryCount;
			}
			feedback.setItemCount(nCount, CHECKIN_REMAINING_PHASE);
			
			// Now run the operation
			CMBaseTransaction baseCM = new CMBaseTransaction(feedback);
			
			// The finally block still calls done() if this throws.
			runInternal(baseCM);
		} 
		finally 
		{
		    if (feedback != null)	// null if the feedback could not be created
		    {
				feedback.done();
		    }
		}
	}	
}
