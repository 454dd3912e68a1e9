/*
 * Contract shared by every row that can be checked in the CM lists (folder, file, script or
 * datastore). It also defines the integer codes the rows and the lookup classes exchange. Each
 * code group starts at 1, and values repeat across groups (FOLDER, CHECKIN_OPERATION and ALLOWED
 * are all 1), so a value is meaningful only inside its own group. A row is refreshed for an
 * operation, asked whether it should be processed, and then run with a progress monitor.
 */
package com.bravoria.test.ft.wswplugin.cm;

import java.util.ListIterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//ISelectionItem.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Interface for having selectable items on the tabbed lists.  
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public interface ISelectionItem 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constants
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  
   // enumerated values for phases of the check in/merge utility
   public static final int NO_PHASE                   = 0;
   /**
    * NO_PHASE (0) is the only zero code; every other group in this interface starts at 1.
    */
   public static final int MERGE_AND_CHECKIN_MAP_PHASE = 1;
   public static final int MERGE_REMAINING_PHASE      = 2;
   public static final int CHECKIN_REMAINING_PHASE    = 3;
   
   // enumerated values for the different operations
   public static final int CHECKIN_OPERATION           = 1;
   public static final int CHECKOUT_UNRESERVED_OPERATION = 2;
   public static final int CHECKOUT_RESERVED_OPERATION = 3;
   /**
    * Operation codes drive the switch in ItemDetail, which maps each one to its own Lookup class;
    * any other value falls to its default branch, which gives no permission.
    */
   public static final int UPDATE_OPERATION            = 4;
   public static final int ADDTOCM_OPERATION          = 5;
   public static final int UNCHECKOUT_OPERATION       = 6;
   
   // enumerated values for permission on items
   public static final int ALLOWED                    = 1;
   /**
    * Permission codes rank the lookups' answers: ALLOWED means go ahead, MAYBE_ALLOWED means the
    * state is unusual, and NOT_ALLOWED means the item is outside the view or blocked.
    */
   public static final int MAYBE_ALLOWED              = 2;
   public static final int NOT_ALLOWED                = 3;
   
   // enumerated values for different types
   public static final int FOLDER                     = 1;
   public static final int FILE                       = 2;
   public static final int SCRIPT                     = 3;
   public static final int DATASTORE                     = 4;

   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // methods to implement
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   public boolean getDoesHaveDetails();
   
   public String getElementName();
   
   public void save();
      
   public boolean isHijacked();
   
   public boolean canOperate();
   
   public boolean isProblem();
   
   public String getDatastore();
   
   public int getPermission();
  
   public Image getElementIcon();
  
   public boolean shouldBeProcessed();
   
   public String getErrorMessage();
  
   public void addToViewer(TableViewer viewer);
  
   public void run(IProgressMonitor progressMonitor);
  
   /**
    * Looks up one of the row's detail entries by name; the entry found can then be passed to
    * setSelectedFile.
    */
   public ItemDetail findByName(String sName);
  
   public void setSelectedFile(ItemDetail fileDetail);
   
   /**
    * Switches the row to another operation code. The other refresh overload refreshes workspace
    * resources and can throw CoreException.
    */
   public void refresh(int nNewOperation);
   
   public void setTableItem(TableItem tableItem);
   
   public int getType();
   
   /**
    * Takes one of the phase codes above.
    */
   public void setPhase(int nPhase);
   
   public void refresh(IProgressMonitor progressMonitor) throws CoreException;

   public void setComment(String cmt);

   public void setKeepFiles(boolean keep);
   /**
    * These setters carry the user's options from the dialog into the row before run is called.
    */
   public void setKeepCheckedOut(boolean keep);
   public void setPreserveTime(boolean keep);
   public void setConvertHijackToCheckout(boolean convert);
   
   public void refreshViewer(TableViewer viewer, int nColCount);
   
   /**
    * Takes a ListIterator so an implementation can remove itself from the list being walked
    * without breaking the iteration.
    */
   public void removeIfOperationIsComplete(ListIterator listIter);
   
}
