/*
 * Works out how an update treats one file. It applies only to a file that is in the view, under CM
 * and not checked out to this view; such a file is ALLOWED and gets the CANCM icon. A file outside
 * the view is NOT_ALLOWED and gets CANTCM, and any other in-view file is MAYBE_ALLOWED and gets
 * MAYBECM. Only the error text looks at the hijacked flag.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LookupUpdate.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Class for determining the state of an item as it relates to the CM tool and
* the Update function.  This is a subclass of a base class that provides 
* information to display in the details of an item of a list.  This class will supply
* information that is specific to Update.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class LookupUpdate extends LookupCMState 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   LookupUpdate(File file)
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
      else if ((m_state.isCheckedOutSelf() == false) && (m_state.isUnderCM() == true))
      {
         // Under CM and not checked out self so update is allowed
         imageFileIcon = m_imageCache.getImage(RftUIImages.CANCM_ICON);
      }
      else
      {
         // Otherwise should not apply
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      
      return imageFileIcon;
   }
   
   public boolean shouldApply()
   {
      // Update should apply if it is in the view, under CM and is not checked out self 
      if (m_state.isInView() == true)
      {
         // The three nested tests form one condition: in view, not checked out to this view and
         // under CM. Failing any of them falls through to false.
         if (m_state.isCheckedOutSelf() == false)
         {
            // Item not checked out self in the view
            if (m_state.isUnderCM() == true)
            {
               // Item is under CM but not checked out self
               return true;
            }
         }
      } 
      
      // Otherwise should not apply
      return false;
   }
   
   public int getPermission()
   {
      int nPermission;
      
      // Defaults to allowed
      nPermission = ISelectionItem.ALLOWED;
  
      if (m_state.isInView() == false) nPermission = ISelectionItem.NOT_ALLOWED;
      else if (m_state.isCheckedOutSelf() || (m_state.isUnderCM() == false))
         nPermission = ISelectionItem.MAYBE_ALLOWED;
         
      return nPermission;
   }
      
   public String getErrorString()
   {
      // Default is no error
      String sError = "";
      
      if (m_state.isInView() == false)
         sError = Message.fmt("wsw.lookup_update.notinview");
      else if (m_state.isUnderCM() == false)
         sError = Message.fmt("wsw.lookup_update.notadded");
      else if (m_state.isHijacked())
      {
         // Already hijacked
         sError = Message.fmt("wsw.lookup_update.hijack");
      }
      else if (m_state.isCheckedOutSelf())
         sError = Message.fmt("wsw.lookup_update.checkedout");
         
      return sError;      
   }
}
