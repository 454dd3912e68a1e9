package com.bravoria.test.ft.wswplugin.cm;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 * This interface defines methods that a view part which manipulates a List control should exhibit.
 * 
 *
 */
public interface IListPart  {

	/**
	 * Reports whether the selected item has been hijacked.
	 * @return boolean - true when the selected item is hijacked.
	 */
	public boolean isHijacked();

	/**
	 * Method to support the 'Request Mastership' button.
	 * This button will be made visible in the part which hijacks the control when an object's mastership
	 * has been denied to the current user.
	 */
	public void requestMastership();

	/**
	 * Reports mastership status. When the currently selected file's mastership has been denied to the
	 * current user while in CCase UCM mode, the user may need to request mastership over the view that is
	 * holding the application data for the selected file and this part needs to display the 'Request Mastership'
	 * button.
	 * @return boolean - true when mastership request is needed for selected file.
	 */
	public boolean shouldDisplayRequestMastership();

	/**
	 * Reports the PVF/mastership status over the UI. 
	 * @return boolean - true when the PVF allows CCase operations for the selected object.
	 */
	public boolean canOperate();
	
	/**
	 * Returns the current list of selection items displayed in the Files area in the Checkout/Checkin tabs
	 * @return List (of ISelectionItem)
	 */
	public List<ISelectionItem> getSelectionList();	
	
	/**
	 * Refreshes the view part
	 * @param nRefreshType
	 */
	public void refreshControl(int nRefreshType);

	/**
	 * Creates the SWT controls to display a selectable list
	 * Sets up the dynamic updates based on selected items in the list.
	 * @param parent the Composite to create this Control
	 * @param fixedColumn the column that should contain the checkboxes
	 * @param selection the initial selection to display
	 */
	public void createControl(
			 Composite parent,
			 int fixedColumn, 
			 IStructuredSelection selection);
	
	/**
	 * setCheckboxHeaderString
	 * 
	 * @param sString
	 */
	public void setCheckboxHeaderString(String sString);
	
	/**
	 * setCheckboxHeaderSize
	 * 
	 * set size of checkbox header (wider or thinner)
	 * 
	 */
	public void setCheckboxHeaderSize(int nSize);

	/**
	 * Update the selection table with any additional user choices.
	 * If any of the items (in the selection) are already in the table the item's table column values are updated with the
	 * new selection data.
	 * 
	 * @param selection new selection
	 */
	
	public void updateSelectionTable(IStructuredSelection selection);
	
	/**
	 * Set the add all flag. 
	 * 
	 * Generally when a new selection is added to the existing selection the new items are all added. However certain view
	 * parts will require that the new items be only added if not already in the selection.
	 * 
	 * @param bAddAll
	 */
	public void setAddAll(boolean bAddAll);
	
	/**
	 *  set the Add Visuals flag
	 *  
	 *  Set when the visuals should be add
	 *  
	 * @param bAddVisuals
	 */
	
	
	public void setAddVisuals(boolean bAddVisuals);
	
}
