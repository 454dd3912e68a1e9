/*
 * Works out how an unreserved checkout treats one file. Being out of view is the only hard block,
 * giving NOT_ALLOWED and the CANTCM icon. A file that is hijacked, not under CM, checked out to
 * this view or reserved in another view is MAYBE_ALLOWED and gets MAYBECM; any other file is
 * ALLOWED and gets CANCM. Unlike the reserved checkout, a reservation in another view does not
 * stop the file from being applied. Only a checkout already held by this view does.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LookupCheckoutUnreserved.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Class for determining the state of an item as it relates to the CM tool and
* the check out unreserved function.  This is a subclass of a base class that provides 
* information to display in the details of an item of a list.  This class will supply
* information that is specific to check out unreserved.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class LookupCheckoutUnreserved extends LookupCMState 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   LookupCheckoutUnreserved(File file)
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
      else if (m_state.isHijacked())
      {
         // Hijacked so may not be modified
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else if (m_state.isUnderCM() == false)
      {
         // It is not in CM yet, may be added then checked out unreserved
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else if (m_state.isCheckedOutSelf() || m_state.isCheckedOutOtherReserved())
      {
         // It is checked out unreserved or reserved already so may not ..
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
      // Apply the unreserved checkout if it is not yet already checked out to self
      
      // Only in the view
      if (m_state.isInView() == false)
      {
         return false;
      }
      else if (m_state.isCheckedOutSelf())
      {
         // Already checked out self, it may not be checked out again
         return false;
      }
      
      // Anything else is ok
      return true;
   }
   
   public int getPermission()
   {
      int nPermission;
      
      if (m_state.isInView() == false)
      {
         // Not in the view
         nPermission = ISelectionItem.NOT_ALLOWED;
      }
      else if (m_state.isUnderCM() == false)
      {
         // Not in CM yet
         nPermission = ISelectionItem.MAYBE_ALLOWED;
      }
      else if (m_state.isCheckedOutSelf() || m_state.isCheckedOutOtherReserved() || m_state.isHijacked())
      {
         // Checked out already or hijacked
         nPermission = ISelectionItem.MAYBE_ALLOWED;
      }
      else
      {
         // Everything else is allowed
         nPermission = ISelectionItem.ALLOWED;
      }
      
      return nPermission;
   }
   
   public String getErrorString()
   {
      // Default is no error
      String sError = "";
      
      if (m_state.isInView() == false)
         sError = Message.fmt("wsw.lookup_cou.notinview");
      else if (m_state.isHijacked())
      {
         // Already hijacked
         sError = Message.fmt("wsw.lookup_cou.hijack");
      }
      else if (m_state.isUnderCM() == false)
         sError = Message.fmt("wsw.lookup_cou.notadded");
      else if (m_state.isCheckedOutSelf())
      {
         // Item already checked out under this view
         sError = Message.fmt("wsw.lookup_cou.checkedouts");
      }
      else if (m_state.isCheckedOutOtherReserved())
      {
          // Item already checked out reserved under another view
          sError = Message.fmt("wsw.lookup_cou.checkedoutr", 
                  buildListForOutput(ClearCase.getInstance().getCheckedOutReservedViewTags(m_file.getPath())));
         
      }
         
      return sError;      
   }
}
