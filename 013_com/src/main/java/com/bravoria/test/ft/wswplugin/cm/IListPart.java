/*
 * Contract for a UI part that builds a table of CM items inside a parent composite. It reports
 * whether its contents can be operated on (with an error text when they can't) and whether
 * anything is hijacked, and it returns the items the user selected.
 */
package com.bravoria.test.ft.wswplugin.cm;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//IListPart.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Interface for the ListPart abstract class.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public interface IListPart 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // methods to implement
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 
   public boolean isHijacked();
   
   public boolean canOperate();
   
   public String getErrorString();
   
   /**
    * Builds the part's controls under the parent. It is given the number of grid columns to span
    * and the workbench selection to fill it from.
    */
   public void createControl(Composite parent, int numColumns, IStructuredSelection selection);
   
   /**
    * Rebuilds the existing controls for a new column count.
    */
   public void refreshControl(int numColumns);
   
   /**
    * Returned as a raw List, so callers must cast its elements themselves.
    */
   public List getSelectionList();
   
   public void setCheckboxHeaderString(String str);
   
   /**
    * Header text and width apply to the checkbox column only.
    */
   public void setCheckboxHeaderSize(int width);
}
