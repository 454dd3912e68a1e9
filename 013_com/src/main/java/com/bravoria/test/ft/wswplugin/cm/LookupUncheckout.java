/*
 * Works out how undoing a checkout treats one file. Only a file that is in the view and checked
 * out to this view is ALLOWED and gets the CHECKEDOUT icon. Every other in-view file is
 * MAYBE_ALLOWED and gets MAYBECM, and a file outside the view is NOT_ALLOWED and gets CANTCM. The
 * apply flag also accepts in-view files that are not under CM. Being hijacked affects only the
 * error text.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LookupUncheckout.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Class for determining the state of an item as it relates to the CM tool and
* the undo check out function.  This is a subclass of a base class that provides 
* information to display in the details of an item of a list.  This class will supply
* information that is specific to undo checkout.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class LookupUncheckout extends LookupCMState 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   LookupUncheckout(File file)
   {
      super(file);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // inherited methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   
   public Image lookupIcon()
   {
      Image imageFileIcon;

      if (m_state.isInView() == false)
      {
         // If not in view then can't modify as set by ClearCase
         imageFileIcon = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
      }
      else if (m_state.isCheckedOutSelf())
      {
         // It is in the view and it is checked out to this view
         imageFileIcon = m_imageCache.getImage(RftUIImages.CHECKEDOUT_ICON);
      }
      else
      {
         // Otherwise, it is not checked out to this view
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      
      return imageFileIcon;
   }
   
   public boolean shouldApply()
   {
      // Only in the view, and checked out under self or not in CM
      if (m_state.isInView() == false)
      {
    	  return false;
      }
      else if (m_state.isCheckedOutSelf())
    	  // Checked out to this view, always uncheckout
    	  return true;
      else if (!m_state.isUnderCM())
    	  return true;
      else
    	  return false;
   }
   
   public int getPermission()
   {
      int nPermission;
      
      // Defaults to allowed
      nPermission = ISelectionItem.ALLOWED;
         
      // If the state is not in the view, the checkout can't be undone
      if (m_state.isInView() == false) nPermission = ISelectionItem.NOT_ALLOWED;
      else if (m_state.isCheckedOutSelf()) 
          nPermission = ISelectionItem.ALLOWED;
      else
    	  nPermission = ISelectionItem.MAYBE_ALLOWED;
      
      return nPermission;
   }
   
   public String getErrorString()
   {
      // Default is no error
      String sError = "";
      
      if (m_state.isInView() == false)
         sError = Message.fmt("wsw.lookup_uncheckout.notinview");
      else if (m_state.isHijacked()) 
      {
    	  // Hijacked
    	  sError = Message.fmt("wsw.lookup_uncheckout.hijack");
      }
      else if (m_state.isUnderCM() == false)
      {
          sError = Message.fmt("wsw.lookup_uncheckout.notadded");
      }
      else if (m_state.isCheckedOutSelf() == false)
         sError = Message.fmt("wsw.lookup_uncheckout.notcheckedout");
         
      return sError;      
   }
}
