/*
 * Works out how an Add to CM operation treats one file, based on two flags from the ClearCase
 * state: in view and under CM. If the file is in the view and not yet under CM, it is applied,
 * ALLOWED, gets the CANCM icon and has no error. If it is in the view and already under CM, it is
 * not applied, MAYBE_ALLOWED, gets the MAYBECM icon and has the add-to-CM message. If it is
 * outside the view, it is not applied, NOT_ALLOWED and gets the CANTCM icon.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LookupAddToCM.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Class for figuring out the information to display in the details for an Add 
* to CM operation.  An item will be applied if it is in the view and not yet in CM.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class LookupAddToCM extends LookupCMState 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   LookupAddToCM(File file)
   {
      super(file);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // inherited methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   
   public boolean shouldApply()
   {
      // If it's in the view and it is not yet in CM then apply
      if (m_state.isUnderCM() == false && m_state.isInView() == true) return true;
      else return false;
   }
   
   public Image lookupIcon()
   {
      Image imageFileIcon;

      // The view test comes first, so a file outside the view shows CANTCM even if it is also
      // under CM.
      if (m_state.isInView() == false)
      {
         // If not in view then can't modify
         imageFileIcon = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
      }
      else if (m_state.isUnderCM())
      {
         // It is in the view and it is already under CM so it may not be modified
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else
      {
         // It is not in CM yet - so mark it as such
         imageFileIcon = m_imageCache.getImage(RftUIImages.CANCM_ICON);
      }
      
      return imageFileIcon;
   }
   
   public int getPermission()
   {
      int nPermission;
      
      // Defaults to allowed
      nPermission = ISelectionItem.ALLOWED;
         
      // If the state is not in the view, it can't be added
      if (m_state.isInView() == false) nPermission = ISelectionItem.NOT_ALLOWED;
      else if (m_state.isUnderCM()) nPermission = ISelectionItem.MAYBE_ALLOWED;
     
      return nPermission;
   }
   
   public String getErrorString()
   {
      String sError = "";
      
      // Default is no error
      if (m_state.isUnderCM()) sError = Message.fmt("wsw.lookup_addtocm");
      else
      if (m_state.isInView() == false) sError = Message.fmt("wsw.lookup_addtocm_not_in_view");
         
      return sError;      
   }
}
