/*
 * Works out how a reserved checkout treats one file, from its ClearCase state. A file outside the
 * view, or reserved in another view, is NOT_ALLOWED and gets the CANTCM icon. A file that is
 * hijacked, not under CM or already checked out to this view is MAYBE_ALLOWED and gets the MAYBECM
 * icon. Any other file is ALLOWED and gets CANCM. The apply flag is narrower in what it refuses:
 * it turns down only files outside the view, reserved elsewhere or already checked out here.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LookupCheckoutReserved.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Class for determining the state of an item as it relates to the CM tool and
* the checkout reserved function.  This is a subclass of a base class that provides 
* information to display in the details of an item of a list.  This class will supply
* information that is specific to checkout reserved.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class LookupCheckoutReserved extends LookupCMState 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   LookupCheckoutReserved(File file)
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
      else if (m_state.isCheckedOutOtherReserved())
      {
    	  // Checked out reserved to another view so can't check out
          imageFileIcon = m_imageCache.getImage(RftUIImages.CANTCM_ICON);         	  
      }
      else if (m_state.isHijacked())
      {
         // Hijacked so may not be modified
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else if (m_state.isUnderCM() == false)
      {
         // It is not in CM yet, may be added then checked out
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else if (m_state.isCheckedOutSelf() == true)
      {
         // It is already checked out to this view so it may not be modified
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else
      {
         // Normal check out
         imageFileIcon = m_imageCache.getImage(RftUIImages.CANCM_ICON);
      }
      
      return imageFileIcon;
   }
   
   public boolean shouldApply()
   {
      // Apply the reserve checkout if it is not yet already reserved checked out
      
      // Only in the view
      if (m_state.isInView() == false)
      {

    		  // Out-of-view files are never applied, whatever their other flags.
    		  return false;
    	  
      }
      
      // Can't checkout if checked out reserved by other
      if (m_state.isCheckedOutOtherReserved())
    	  return false;
      
      // It must not be checked out to self
      if (m_state.isCheckedOutSelf() == true) return false;
        
      // Hijacks return true
      return true;
   }
   
   public int getPermission()
   {
      int nPermission;
      
      // Defaults to allowed
      nPermission = ISelectionItem.ALLOWED;
         
      // If the state is not in the view, it can't be checked out
      if (m_state.isInView() == false)
    	  nPermission = ISelectionItem.NOT_ALLOWED;
      else 
      {
    	  // Checked out reserved to another view so can't check out
          if (m_state.isCheckedOutOtherReserved())
        	  nPermission = ISelectionItem.NOT_ALLOWED;         	  
          else if (m_state.isUnderCM() == false || m_state.isCheckedOutSelf() || m_state.isHijacked())
         	    // If not in CM, checked out to self or hijacked
         	    nPermission = ISelectionItem.MAYBE_ALLOWED;
      }      // otherwise it's OK

      return nPermission;
   }
   
   public String getErrorString()
   {
      // Default is no error
      String sError = "";
      
      if (m_state.isInView() == false)
         sError = Message.fmt("wsw.lookup_cour.notinview");
      else if (m_state.isCheckedOutOtherReserved())
          sError = Message.fmt("wsw.lookup_cour.checkedoutr", 
                  buildListForOutput(ClearCase.getInstance().getCheckedOutReservedViewTags(m_file.getPath())));
      else if (m_state.isHijacked())
      {
         // Already hijacked
         sError = Message.fmt("wsw.lookup_cour.hijack");
      }
      else if (m_state.isUnderCM() == false)
         sError = Message.fmt("wsw.lookup_cour.notadded");
      else if (m_state.isCheckedOutSelf() == true)
      {
         // Item already checked out under this view, it may not be checked out twice
         sError = Message.fmt("wsw.lookup_cour.checkedouts");
      }
         
      return sError;      
   }
}
