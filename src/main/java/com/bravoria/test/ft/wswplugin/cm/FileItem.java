package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import java.io.File;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Selection item for a single file. It always has exactly one detail.
 */
public class FileItem extends BaseItem implements ISelectionItem
{
   //---------------------------------------------------------------------
   //--Members------------------------------------------------------------
   //---------------------------------------------------------------------
   File m_file; // element

   //---------------------------------------------------------------------
   //--Construction-------------------------------------------------------
   //---------------------------------------------------------------------
   public FileItem(IResource resource,
                   int nOperation,
                   IActionMonitor feedback)
   {
      super(resource, nOperation, feedback);

      // set the type
      m_nType = 2;

      // create our element and description
      m_file = new File(resource.getLocation().toOSString());
      // feedback must be non-null here. The path-based constructor reports no progress message.
      String sMessage = Message.fmt("wsw.cm.stateprogress", m_file.getName());
      feedback.verbose(sMessage);

      // populate the detail instance
      m_datastoreState = new DatastoreState( m_sDatastoreLocation, m_dd );
      ItemDetail item = new FileItemDetail(nOperation, m_datastoreState, m_file);
      item.init();
      m_detailList.add(item);
   }

   public FileItem( String sDatastoreLocation, 
                    String sDatastoreName, 
                    String fileName, 
                    int nOperation, 
                    IActionMonitor feedback)
   {
      super(sDatastoreLocation, sDatastoreName, nOperation, feedback);
      m_nType = 2;

      // create our element and description
      m_file = new File(fileName);

      // populate the detail instance
      m_datastoreState = new DatastoreState( m_sDatastoreLocation, m_dd );
      ItemDetail item = new FileItemDetail(nOperation, m_datastoreState, m_file);
      item.init();
      m_detailList.add(item);
   } // FileItem constructor

   public boolean getDoesHaveDetails()
   {
      return true;
   }

   public String getElementName()
   {
      // get the name of the file
      String sPath = m_file.getPath();
      // For example, C:\ds\Script1.java gives Script1.java. A path with no separator gives -1,
      // which returns the whole path.
      int nIndex = sPath.lastIndexOf(File.separatorChar);
      String sTail = sPath.substring(nIndex + 1, sPath.length());
      return sTail;
   } // method getElementName
   
   public void save()
   {
      String sName = m_file.getAbsolutePath(); 
      saveInternal(sName);
   } // method save

   public void run(IProgressMonitor monitor)
   {
      // we need to make sure that our feedback gets set up
      UIFeedback feedback = new UIFeedback(monitor);
      feedback.setItemCount(1, 3);

      CMFileTransaction baseCM = new CMFileTransaction(m_file.getPath(), feedback);
      runInternal(baseCM);
   }

   public void refresh(IProgressMonitor monitor)
                throws CoreException
   {
      // IN: monitor = who to get progress from
      // RET: void
      // REQ: <none>
      // ASS: <none>

      // see if should bail, check out dependent on workaround
      if (m_attrib.m_bConvertHijackToCheckout || !isCheckoutOperation())
      {
         // refreshing a file depends on if we are checkout out
         // someday this may need to work on both levels, but when connection works
         // it will made things actually refresh less frequently
         refreshItem(0, m_file.getPath(), monitor);
      } // if if we have the special workaround or we are not checking out a file
      else
      {
         // need to refresh the parent directory
         IResource resource = RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(m_file.getAbsoluteFile().getParent()));
         if (resource != null)
         {
            //update state and base elements as appropriate
            // since the file may not belong to us, we need the just above level datastore
            resource.refreshLocal(IResource.DEPTH_INFINITE, monitor);
         } // if resource is valid to report state on
      } // if we are checking out a file
   } // method refresh

   public void removeIfOperationIsComplete(ListIterator<ISelectionItem> i)
   {
      // this is in the running interactively case
      // we need to remove the item if the operation finished
      if (m_nOperation == ISelectionItem.CHECKIN_OPERATION)
      {
         // we can not depend on the state to not be viewprivate, because hijacked
         // does not go away until a scm comment fix is done.
         ClearCaseState state = ClearCase.getInstance().getState(m_file.getPath());
         // Operation 1 removes the item only once the file is no longer checked out by the current
         // user.
         if (state.isCheckedOutSelf() == false)
         {
            i.remove();
         } // if we are not checked out by ourselves
      } // if the operation is complete, we are done
   } // method remove if operation is complete

   //---------------------------------------------------------------------
   //--Makes unique key based on the file path----------------------------
   //---------------------------------------------------------------------
   public String makeKey()
   {
      // The key is the path exactly as given, so two spellings of the same file produce different
      // keys.
      return m_file.getPath();
   } // method make key
} // class FileItem
