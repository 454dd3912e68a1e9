/*
 * One file entry in an item's detail list: its file, datastore and current operation code. When it
 * is built, and whenever the operation changes, it picks the Lookup class for that operation and
 * caches the icon, permission, apply flag and error text that class works out. filteredAdd and
 * isHijacked both answer only for entries whose apply flag is set. addToViewer writes the cached
 * values into a new table row.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//ItemDetail.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Class to represent a detail element in the list.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class ItemDetail 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // member data
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   Image m_imageFileIcon = null;
   // Icon for items whose operation has no lookup; one Image is shared by all items.
   private static Image s_imageCantCM;
   java.io.File m_file = null;
   /**
    * Stays NOT_ALLOWED only until lookupAttributes replaces it, which the constructor always
    * triggers.
    */
   int m_nPermission = ISelectionItem.NOT_ALLOWED;
   /**
    * Holds the Lookup's shouldApply answer; it decides whether filteredAdd collects the file and
    * whether isHijacked can return true.
    */
   boolean m_bApply = false;
   int m_nOperation;
   String m_sErrorString;
   String m_sDatastore;
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // public methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   // Gets the icon to display indicating the state
   Image getFileIcon() { return m_imageFileIcon; }
   
   File getFile() { return m_file; }
   
   int getPermission() { return m_nPermission; }
   
   String getErrorMessage() { return m_sErrorString; }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   ItemDetail(int nOperation, String sDatastore, File file)
   {
      m_nOperation = nOperation;
      m_file = file;
      m_sDatastore = sDatastore;
      
      // lookupAttributes calls m_file.getAbsolutePath, so the file must be non-null here.
      lookupAttributes();
   }
   
   boolean isHijacked()
   {
      ClearCase cm = ClearCase.getInstance();
      // Queries ClearCase again instead of reusing the state the Lookup read, so the answer
      // reflects the state at the time of the call.
      ClearCaseState state = cm.getState(m_file.getAbsolutePath());
     
      if (state.isHijacked() && m_bApply) return true;
         else return false;
   }
  
   void filteredAdd(List list)
   {
      // Only entries the current operation applies to reach the list; the rest are skipped without
      // a message.
      if (m_bApply) list.add(m_file);
   }
   
   public void refresh(int nNewOperation)
   {
      // Passing the current operation again does nothing, so a repeat call does not re-read
      // ClearCase state.
      if (nNewOperation != m_nOperation)
      {
         m_nOperation = nNewOperation;
         lookupAttributes();
      }
   }
   
   public void addToViewer(TableViewer viewer)
   {
       
       TableItem p = new TableItem(viewer.getTable(), SWT.NONE);

	   // Column 0 holds the state icon, column 1 the path, column 2 the datastore.
	   p.setImage(0, m_imageFileIcon);

      // Add the datastore and file name location
      String sPath = null;
      if (m_file == null)
         sPath = Message.fmt("wsw.baseitem.na");
      else 
         sPath = m_file.getAbsolutePath();
         
      if (m_sDatastore != null)
      {
         // Example: with datastore "C:\ds" and file "C:\ds\a\b.txt", the cut starts at 5 + 1 and
         // leaves "a\b.txt"; the +1 skips the separator. The file path must begin with the
         // datastore path.
         if (m_file != null)p.setText(1, sPath.substring(m_sDatastore.length() + 1, sPath.length()));
         p.setText(2, m_sDatastore);
      }
      else
      {
         // Without a datastore, the full path is shown and column 2 gets the "not applicable"
         // text.
         p.setText(1, sPath);
         p.setText(2, Message.fmt("wsw.baseitem.na"));
      }
   }

   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // private utility methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   private void lookupAttributes()
   {
      ClearCase cm = ClearCase.getInstance();
      cm.getState(m_file.getAbsolutePath());
      // Each case builds a fresh Lookup whose constructor reads the ClearCase state. All four
      // values then come from that one snapshot, so the order of the calls within a case does not
      // change the result.
      switch (m_nOperation)
      {
         case ISelectionItem.CHECKIN_OPERATION:
         {
            LookupCheckin lookupCheckin = new LookupCheckin(m_file);
            m_imageFileIcon = lookupCheckin.lookupIcon();
            m_nPermission = lookupCheckin.getPermission();
            m_bApply = lookupCheckin.shouldApply();
            m_sErrorString = lookupCheckin.getErrorString();
            break;
         }
         case ISelectionItem.CHECKOUT_UNRESERVED_OPERATION:
         {
            LookupCheckoutUnreserved lookupCheckoutUnreserved = new LookupCheckoutUnreserved(m_file);
            m_imageFileIcon = lookupCheckoutUnreserved.lookupIcon();
            m_nPermission = lookupCheckoutUnreserved.getPermission();
            m_bApply = lookupCheckoutUnreserved.shouldApply();
            m_sErrorString = lookupCheckoutUnreserved.getErrorString();
            break;
         }
         case ISelectionItem.CHECKOUT_RESERVED_OPERATION:
         {
            LookupCheckoutReserved lookupCheckoutReserved = new LookupCheckoutReserved(m_file);
            m_imageFileIcon = lookupCheckoutReserved.lookupIcon();
            m_nPermission = lookupCheckoutReserved.getPermission();
            m_bApply = lookupCheckoutReserved.shouldApply();
            m_sErrorString = lookupCheckoutReserved.getErrorString();
            break;
         }
         case ISelectionItem.UPDATE_OPERATION:
         {
            LookupUpdate lookupUpdate = new LookupUpdate(m_file);
            m_imageFileIcon = lookupUpdate.lookupIcon();
            m_nPermission = lookupUpdate.getPermission();
            m_bApply = lookupUpdate.shouldApply();
            m_sErrorString = lookupUpdate.getErrorString();
            break;
         }
         case ISelectionItem.ADDTOCM_OPERATION:
         {
            LookupAddToCM lookupAddToCM = new LookupAddToCM(m_file);
            m_imageFileIcon = lookupAddToCM.lookupIcon();
            m_bApply = lookupAddToCM.shouldApply();
            m_nPermission = lookupAddToCM.getPermission();
            m_sErrorString = lookupAddToCM.getErrorString();
            break;
         }
         case ISelectionItem.UNCHECKOUT_OPERATION:
         {
            LookupUncheckout lookupUncheckout = new LookupUncheckout(m_file);
            m_imageFileIcon = lookupUncheckout.lookupIcon();
            m_bApply = lookupUncheckout.shouldApply();
            m_nPermission = lookupUncheckout.getPermission();
            m_sErrorString = lookupUncheckout.getErrorString();
            break;
         }
         // Any unknown operation code, such as NO_PHASE's 0, gives a non-applied, not-allowed
         // entry with an empty error. Its icon is created once and reused, not built again on each
         // call.
         default:
         {
            if (s_imageCantCM == null || s_imageCantCM.isDisposed())
               s_imageCantCM = RftUIImages.CANTCM_ICON.createImage(true);
            m_imageFileIcon = s_imageCantCM;
            m_nPermission = ISelectionItem.NOT_ALLOWED;
            m_bApply = false;
            m_sErrorString = "";
            break;
         }
      }        
   }
}
