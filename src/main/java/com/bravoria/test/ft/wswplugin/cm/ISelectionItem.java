package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.FileLinkedList;

import java.util.ListIterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

/**
 * interface ISelectionItem
 * 
 * Each item in the Selection List implements this interface
 * 
 */
public interface ISelectionItem 
{
	/**
	 * The phase for which the number of items is being set (used during setItemCount()). This phase is use when merge and checkin are running in the same controller. 
	 */
	public static final int MERGE_AND_CHECKIN_SHARED_MAP_PHASE = 1;

	// -----------------------------------------------------------------------------------------------------	
	/**
	 * The phase for which the number of items is being set (used during setItemCount()). This phase is use when merge and checkin are running in separate controllers (ModulesController does this). 
	 */
	public static final int MERGE_REMAINING_PHASE = 2;

	// -----------------------------------------------------------------------------------------------------
	/**
	 * The phase for which the number of items is being set (used during setItemCount()). 
	 */
	
	public static final int CHECKIN_REMAINING_PHASE = 3;
	// -----------------------------------------------------------------------------------------------------
	/**
	 * Operation defines.
	 */
	public static final int CHECKIN_OPERATION 				= 1;
	/**
	 * Values 1 to 6 are compared with ==. ItemDetail.lookupAttributes handles 1 to 5;
	 * UNCHECKOUT_OPERATION, or any other value, goes to its default branch and is marked
	 * NOT_ALLOWED with empty error text.
	 */
	public static final int CHECKOUT_UNRESERVED_OPERATION 	= 2;
	public static final int CHECKOUT_RESERVED_OPERATION 	= 3;
	/**
	 * FolderItem.shouldBeProcessed skips the filtered file check only for this operation.
	 */
	public static final int UPDATE_OPERATION 				= 4;  
	/**
	 * For this operation ItemDetail checks mastership on the nearest ancestor under ClearCase
	 * rather than on the file. ListItem also adds a fixed directory allowance to the progress
	 * count.
	 */
	public static final int ADDTOCM_OPERATION 				= 5;
	public static final int UNCHECKOUT_OPERATION 			= 6;


	/**
	 * Permissions defines.
	 */
	public static final int ALLOWED 	= 1;
	/**
	 * LookupAddToCM.lookupIcon shows the can-add icon for any value other than MAYBE_ALLOWED and
	 * NOT_ALLOWED.
	 */
	public static final int MAYBE_ALLOWED = 2;
	/**
	 * ItemDetail starts every row at this value, and ListItem leaves items with it out of the
	 * filtered list.
	 */
	public static final int NOT_ALLOWED 	= 3;

	// -----------------------------------------------------------------------------------------------------
	/*
	 * The item types.
	 */
 	public static final int FOLDER 			= 1;
 	/**
 	 * FolderItem overwrites m_nType with FOLDER after the FileItem constructor has run.
 	 */
 	public static final int FILE 			= 2;
 	public static final int SCRIPT 			= 3;
 	public static final int DATASTORE 		= 4;	
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * getDoesHaveDetails
	 * 
	 * Returns whether or not this ISelectionItem has any details.
	 * 
	 */
	public boolean getDoesHaveDetails();

	// -----------------------------------------------------------------------------------------------------
	/**
	 * getElementName
	 * 
	 * Returns the name of the selected item.
	 * 
	 * @return	The name of the item
	 */
	public String getElementName();
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * save
	 * 
	 * Save the data stored in the object to the particular testdata that is stored locally. Saved after the
	 * checkin is completed.
	 * 
	 */
	public void save();
	
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * shouldDisplayRequestMastership
	 *  
	 * @return boolean - true when the selected file is mastered by a remote view while in EU
	 */
	
	public boolean shouldDisplayRequestMastership();
	
	/*
	 * requestMastership
	 * 
	 * sets the request members in the file comparision state so that options will change
	 * when it is determined that baselines are the same 
	 * 
	 * @param - null
	 * @return - null
	 */
	public void requestMastership();
	
	/*
	 * isHijacked
	 * 
	 * Returns boolean is the file has been hijacked
	 * 
	 * @param - null
	 * @return - boolean
	 */
	public boolean isHijacked();
	
	// -----------------------------------------------------------------------------------------------------
	/*
	 * canOperate
	 * 
	 * Check to see if the operation can be 
	 * run (Example, can't checkin if not locked)
	 * 
	 */
	public boolean canOperate();
	
	// -----------------------------------------------------------------------------------------------------
	/*
	 * isProblem
	 * 
	 * Checks to see if we have any problems with the selection
	 * 
	 * @return boolean true if problem
	 */
	public boolean isProblem();
	
	// -----------------------------------------------------------------------------------------------------
	/*
	 * getDatastore
	 * 
	 * Returns the location of the datastore that this item is stored in
	 * 
	 * @return String
	 */
	public String getDatastore();
	
	// -----------------------------------------------------------------------------------------------------
	/*
	 * getPermission
	 * 
	 * Returns permission of ISelectionItem
	 * 
	 * @return int (identifier for the image)
	 */
	public int getPermission();
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * getElementIcon
	 * 
	 * Method will get the permissions and return the proper icon
	 * back.
	 * 
	 * @return Image
	 */
	public Image getElementIcon();
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * shouldBeProcessed
	 * 
	 * Returns true if there are files with valid results, otherwise false.
	 * 
	 */	
	public boolean shouldBeProcessed();
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * getErrorMessage
	 * 
	 * Returns text of errors for a particular item.
	 * 
	 */	
	public String getErrorMessage();
  	  	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * addToViewer
	 * 
	 * Adds this item to the table viewer.
	 * 
	 *@param viewer	reference to the table viewer where item will be added
	 *
	 */	
	public void addToViewer(TableViewer viewer);
	
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * run
	 * 
	 * Execute the operation for this particular element (file or folder).
	 * 
	 * @param monitor	UI feedback
	 */
	public void run(IProgressMonitor monitor);
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * findByName
	 * 
	 * Find the item detail (if it exists) by name.
	 * 
	 * @param sName	The file name
	 * @return ItemDetail if found or null if not.
	 */
	public ItemDetail findByName(String sName);	
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * setSelectedFile
	 * 
	 * Set selected file.  
	 * 
	 * @param detail The item detail to make selected.
	 */
	public void setSelectedFile(ItemDetail detail);
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * refresh
	 * 
	 * Refresh the CM Selection List to show valid CM operations based on selection and permissions.
	 * 
	 * @param nOperation	The CM operation (checkin, checkin et. al)
	 */
	public void refresh(int nOperation);
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * setTableItem
	 * 
	 * Set the TableItem that is used so we can check and uncheck the checkbox.
	 * 
	 * @param ti	The TableItem
	 */
	public void setTableItem(TableItem ti);

	// -----------------------------------------------------------------------------------------------------
	/**
	 * getType
	 * 
	 * Get the type of item (folder or file).
	 * 
	 * @return int
	 */
	public int getType();
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * setPhase
	 * 
	 * Phase must be MERGE_AND_CHECKIN_SHARED_MAP_PHASE or CHECKIN_REMAINING_PHASE or MERGE_REMAINING_PHASE. Phase enables
	 * two objects to get and set the number of items being checked in or merged respectively.
	 *  
	 * @param nPhase	The phase
	 */
	public void setPhase(int nPhase);
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * usesSharedMap
	 * 
	 * Returns true if the private branches are mapped or not
	 *  
	 */
	public boolean usesSharedMap();
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * refresh
	 * 
	 * Refresh the item's workspace resources.
	 * 
	 */
	public void refresh(IProgressMonitor monitor) throws CoreException;
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * selectItemWithWorstProblem
	 * 
	 * The selection item with the worst problem is located and selected.
	 * 
	 */
	public void selectItemWithWorstProblem(TableViewer viewer, Label label);
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * getAttributes
	 * 
	 * Get the attributes object stored in the Selection Item.
	 * 
	 * @return ItemAttributes
	 */
	public ItemAttributes getAttributes();
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * filteredAdd
	 * 
	 * Add the files of this item that should be processed to the filtered list.
	 * 
	 * @param filteredList
	 */
	public void filteredAdd(FileLinkedList filteredList);

	// -----------------------------------------------------------------------------------------------------
	/**
	 * setComment
	 * 
	 * Sets the comment for a particular item
	 * 
	 * @param sComment
	 */
	public void setComment(String sComment);

	// -----------------------------------------------------------------------------------------------------
	/**
	 * setKeepFiles
	 * 
	 * Sets the keep files flag preservation.
	 * 
	 * @param bFlag
	 */
	public void setKeepFiles(boolean bFlag);
		
	//-----------------------------------------------------------------------------------------------------
	/**
	 * setKeepCheckedOut
	 * 
	 * Sets the keep checked out flag preservation.
	 * 
	 * @param bFlag
	 */
	public void setKeepCheckedOut(boolean bFlag);
	
	//-----------------------------------------------------------------------------------------------------
	/**
	 * setPreserveTime
	 * 
	 * Sets the preserve time flag preservation.
	 * 
	 * @param bFlag
	 */
	public void setPreserveTime(boolean bFlag);
	
	//-----------------------------------------------------------------------------------------------------
	/**
	 * setConvertHijackToCheckout
	 * 
	 * When converting a hijack, the convert hijack to checkout flag needs to be set to true.
	 * 
	 * @param bFlag
	 */
	public void setConvertHijackToCheckout(boolean bFlag);

	//-----------------------------------------------------------------------------------------------------
	/**
	 * refreshViewer
	 * 
	 * Refresh each of the items on the viewer.
	 * 
	 */

	public void refreshViewer(TableViewer viewer, int nOperation);
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * setReservedCheckOut
	 * 
	 * Set the reserved checkout flag if valid.  Allow it to be passed in so it doesn't need to be run another time through
	 * 	  SnapshotCommand
	 * 
	 * @param bReserved If flag is reserved then true.
	 */
	public void setReservedCheckOut(boolean bReserved);

	//-----------------------------------------------------------------------------------------------------
	/**
	 * removeIfOperationIsComplete
	 * 
	 * Remove the ISelectionItem if the operation is complete.
	 * 
	 * @param itemListIterator	iterator positioned on this item
	 */
	
	public void removeIfOperationIsComplete(ListIterator<ISelectionItem> itemListIterator);
	
	// -----------------------------------------------------------------------------------------------------
	/**
	 * makeKey
	 * 
	 * Return the key value for this item file/folder/project
	 * 
	 * 
	 * @return String - return the key value string
	 */
	public String makeKey();
}
