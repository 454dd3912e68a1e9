/*
 * Works out how a check in treats one file. Rules are tested in a fixed order: out of view,
 * checked out reserved elsewhere, not checked out to this view, and then a zero-length file whose
 * type code from FileManager.getFileType is 6. The icon and permission follow that order, so the
 * first rule that matches decides them. The error text puts the reserved-elsewhere test first and
 * adds a not-under-CM case. The apply flag does not follow the same tests as the icon, so a row
 * can be applied while its icon warns.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LookupCheckin.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Class for determining the state of an item as it relates to the CM tool and
* the check in function.  This is a subclass of a base class that provides 
* information to display in the details of an item of a list.  This class will supply
* information that is specific to check in.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class LookupCheckin extends LookupCMState 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   LookupCheckin(File file)
   {
      super(file);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // inherited methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   public boolean shouldApply()
   {
      // Only in the view, added to CM

      if (m_state.isInView() == false)
         return false;
      
      // If it's in CM then it must be checked out to self
      if (m_state.isUnderCM() && (m_state.isCheckedOutSelf() == false)) return false;

      // Can't checkin if checked out reserved by other
      if (m_state.isCheckedOutOtherReserved())
         return false;
         
      // Otherwise ok to checkin
      return true;
   }
      
   public Image lookupIcon()
   {
      Image imageFileIcon;
      String sFilePath = m_file.getPath();
      String sSuffix = FileManager.getFileSuffix(sFilePath);
      // The suffix is taken from the path and turned into a FileManager type code; only code 6
      // takes part in the zero-length test below.
      int nType = FileManager.getFileType(sSuffix);
      
      if (m_state.isInView() == false)
      {
         // If not in view then can't modify as set by ClearCase
         imageFileIcon = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
      }
      else if (m_state.isCheckedOutOtherReserved())
      {
         // Checked out to another view so can't CI
         imageFileIcon = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
      }
      else if (m_state.isCheckedOutSelf() == false)
      {
         // It is not checked out to this view so it may not be checked in
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else if (m_file.length() == 0 && (nType == 6))
      {
         // Zero length file of file type 6
         imageFileIcon = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      }
      else
      {
         // Normal check in
         imageFileIcon = m_imageCache.getImage(RftUIImages.CHECKEDOUT_ICON);
      }
      
      return imageFileIcon;
   }
   
   public int getPermission()
   {
      int nPermission;
      
      // Defaults to allowed
      nPermission = ISelectionItem.ALLOWED;
      String sFilePath = m_file.getPath();
      String sSuffix = FileManager.getFileSuffix(sFilePath);
      // Same suffix and type lookup as lookupIcon, so the zero-length rule matches the icon's
      // rule.
      int nType = FileManager.getFileType(sSuffix);
   
      // If the state is not in the view then it can't be checked in
      if (m_state.isInView() == false) nPermission = ISelectionItem.NOT_ALLOWED;
      else if (m_state.isCheckedOutOtherReserved())
      {
         // Checked out to another view so can't CI
         nPermission = ISelectionItem.NOT_ALLOWED;
      }
      else if (m_state.isCheckedOutSelf() == false) nPermission = ISelectionItem.MAYBE_ALLOWED;
      else if ((m_file.length() == 0) && (nType == 6)) nPermission = ISelectionItem.MAYBE_ALLOWED;
  
      return nPermission;
   }
   
   public String getErrorString()
   {
      // Default is no error
      String sError = "";
      String sFilePath = m_file.getPath();
      String sSuffix = FileManager.getFileSuffix(sFilePath);
      int nType = FileManager.getFileType(sSuffix);
   
      // Reserved elsewhere is tested before in-view, so the message names the other views even for
      // a file outside this view. The view tags are joined with ", ".
      if (m_state.isCheckedOutOtherReserved())
      {
         sError = Message.fmt("wsw.lookup_checkin.checkedoutreserved", 
               buildListForOutput(ClearCase.getInstance().getCheckedOutReservedViewTags(m_file.getPath())));
      }
      else if (m_state.isInView() == false) sError = Message.fmt("wsw.lookup_checkin.notinview");
      else if (m_state.isUnderCM() == false) sError = Message.fmt("wsw.lookup_checkin.notadd");
      else if (m_state.isCheckedOutSelf() == false) sError = Message.fmt("wsw.lookup_checkin.notcheckedout");
      else if ((m_file.length() == 0) && (nType == 6))
         sError = Message.fmt("wsw.lookup_checkin.zerolength");
         
      return sError;      
   }
}
