package com.bravoria.test.ft.domain.java;

/** 
 * This interface lets real SWT ComboBoxes and fake Swing ComboBoxes report their
 * common features the same way.
 */
public interface IComboBox {
	/**
	*	Returns the currently selected item index
	*/
	int getSelectedIndex( );
	/**
	* Returns the count of items in this combo box.
	*/
	int getItemCount( );
	/**
	*Gets the data for the item at a given index.
	*/
	String getItemText(int index) ;
	/**
	* Determines if finding an item requires the index.  
	*/
	boolean needMethodSpecForPoint( ) ;
}
