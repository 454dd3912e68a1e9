/*
 * Decides whether an unreserved checkout applies to a file and which icon and message to show for
 * it. The constructor takes the datastore location and definition from the DatastoreState.
 * shouldApply, getPermission and getErrorString each query the shared ClearCase state, datastore
 * and mastership item. lookupIcon maps getPermission's result to an icon through the
 * ISelectionItem constants, and any unmatched value gets the allowed icon.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.swt.graphics.Image;

class LookupCheckoutUnreserved extends LookupCMState
{
  /**
   * Gives the master-of-branch answer and, once a request was made, the status text; must be
   * non-null whenever the earlier checks pass.
   */
  MastershipItem m_mastershipItem = null;
  String m_sRequestMastershipError;
  String m_sDatastore;


  /**
   * May be null; each use sits behind a null check.
   */
  DatastoreDefinition m_datastoreDef;
  DatastoreState m_datastoreState;

  
LookupCheckoutUnreserved(File newFile, DatastoreState datastoreState, MastershipItem item ) {
	super(newFile);
	m_mastershipItem = item;
	m_datastoreState = datastoreState;
	m_sDatastore = m_datastoreState.getLocation();
	m_datastoreDef = datastoreState.getDatastoreDefinition();
}
  
public Image lookupIcon()
{
   Image  image = null;

   switch (getPermission()) {
   case ISelectionItem.NOT_ALLOWED:
      image = m_imageCache.getImage(RftUIImages.CANTCM_ICON);
      break;
   case ISelectionItem.MAYBE_ALLOWED:
      image = m_imageCache.getImage(RftUIImages.MAYBECM_ICON);
      break;
   case ISelectionItem.ALLOWED:
   default:            
      image = m_imageCache.getImage(RftUIImages.CANCM_ICON);
   }

   return image;
   
}

public boolean shouldApply() 
{
   if  ((!m_file.exists()) || (!m_state.isInView())) 
      return false;

   // A null definition, an out-of-date datastore or a nonzero major-version compare hides the
   // action altogether.
   if ((m_datastoreDef==null) || (!m_datastoreState.isLatestVersion()) || (m_datastoreDef.compareMajorVersion() != 0))
     return false;


   // A file already checked out by this user, or not under CM, cannot be checked out again.
   if (m_state.isCheckedOutSelf() || !m_state.isUnderCM())
      return false;

     return true;

}

// 1 = allowed, 2 = partially allowed, 3 = not allowed
public int getPermission()
{
   int perm;
   
   // Checks run in order: view, then datastore (not allowed), then existence, CM and mastership,
   // then reserved or hijacked, then self checkout (each partial). For example, a hijacked file
   // that exists, is under CM and is mastered here yields 2.
   if (!m_state.isInView())
     perm =   3;
  else
     if ((m_datastoreDef==null) || (!m_datastoreState.isLatestVersion()) || (m_datastoreDef.compareMajorVersion() != 0))
        perm = 3;
     else if (!m_file.exists() 
              || !m_state.isUnderCM() 
              || !m_mastershipItem.isMaster()) 
                perm = 2;
          else
              if (m_state.isCheckedOutOtherReserved() || m_state.isHijacked())
			     perm = 2;
			  else
				 if  ( m_state.isCheckedOutSelf() && !isSharedMapThatAffectsIcon())
					perm = 2; 
				else
					perm = 1;	
		  
	return perm;
}

public String getErrorString()
{
   // Reports only the first failing check, in its own order, which differs from getPermission; a
   // minor-version mismatch appears only here. Returns an empty string when nothing fails.
   String s = "";

   if (!m_state.isInView())
      s = Message.fmt("wsw.lookup_cou.notinview");
   else if (m_datastoreDef != null && m_datastoreDef.compareMajorVersion() != 0)
         s = Message.fmt("wsw.lookup_cou.badmajorversion");
   else if (!m_datastoreState.isLatestVersion())
         s = Message.fmt("wsw.lookup_cou.notlatestversion");
   else if (!m_mastershipItem.isMaster())
		if (m_mastershipItem.wasRequestForMastershipMade())
	     	s = m_mastershipItem.getMastershipStatusString();
	 	else
            s = Message.fmt("wsw.lookup_cou_master");
   else if  (!m_file.exists())
         s = Message.fmt("wsw.lookup_cou.noexist");
   else if (m_datastoreDef==null)
         s = Message.fmt("wsw.lookup_cou.nodatastore");
       else if (m_datastoreDef.compareMinorVersion()!=0)
         s = Message.fmt("wsw.lookup_cou.badminorversion");
       else if (m_state.isHijacked())
            s = Message.fmt("wsw.lookup_cou.hijack");
   		else
        if (!m_state.isUnderCM())
           s = Message.fmt("wsw.lookup_cou.notadded");
       		   else if (m_state.isCheckedOutSelf())
          			   s = Message.fmt("wsw.lookup_cou.checkedouts");
       				    else if (m_state.isCheckedOutOtherReserved())
          						 s = Message.fmt("wsw.lookup_cou.checkedoutr", buildListForOutput(ClearCase.getInstance().getCheckedOutReservedViewTags(m_file.getPath())));

	
                  
   return s;
}
}
