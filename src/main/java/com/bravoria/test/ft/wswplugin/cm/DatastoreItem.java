package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMBaseTransaction;
import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.cm.FileLinkedList;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;

import java.io.File;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

/**
 * Selection item for a whole datastore. Its details are one FileItemDetail per file in the
 * datastore's listing.
 */
public class DatastoreItem extends BaseItem implements ISelectionItem
{
   //---------------------------------------------------------------------
   //--Members------------------------------------------------------------
   //---------------------------------------------------------------------
   private boolean m_bMustDo = false;
   private boolean m_bAddVisuals = false;
   private static Image s_cantCMImage = null;

   //---------------------------------------------------------------------
   //--Construction-------------------------------------------------------
   //---------------------------------------------------------------------
   public DatastoreItem(String sDatastoreLocation, String sDatastoreName, int nOperation, boolean addVisuals, IActionMonitor feedback)
   {
      super(sDatastoreLocation, sDatastoreName, nOperation, feedback);

      // Path-based construction marks the item as required (m_bMustDo). The resource-based
      // constructors leave it false and do not set the type.
      m_nType = 4;
      m_bMustDo = true;
      m_bAddVisuals = addVisuals;
      // m_bAddVisuals must be set before create runs, because create passes it to the listing.
      create(nOperation);
   }

   /**
    * This constructor takes no visuals flag, so m_bAddVisuals stays false.
    */
   public DatastoreItem(String sDatastoreLocation, String sDatastoreName, int nOperation, IActionMonitor feedback)
   {
      super(sDatastoreLocation, sDatastoreName, nOperation, feedback);

      m_nType = 4;
      m_bMustDo = true;
      create(nOperation);
   }

   public DatastoreItem(IResource resource, int nOperation,
                        boolean addVisuals, IActionMonitor feedback)
   {
      super(resource, nOperation, feedback);

      // set members
      m_bMustDo = false;
      m_bAddVisuals = addVisuals;
      create(nOperation);
   }

   public DatastoreItem(IResource resource, int nOperation, IActionMonitor feedback)
   {
      super(resource, nOperation, feedback);
      m_bMustDo = false;
      create(nOperation);
   }

   private void create(int nOperation)
   {
      // Operation 4 builds no details; getDoesHaveDetails reports false for the same operation.
      if (nOperation != ISelectionItem.UPDATE_OPERATION)
      {
         // get list of children
         CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction(m_sDatastoreLocation);
         FileLinkedList fileList = datastoreCM.list(m_bAddVisuals);

         // if we are not checking in, verchecking out, or lopping
         // we want to filter out the elements that already have permissions
         // this will not show up with never has permission
         if (nOperation != ISelectionItem.ADDTOCM_OPERATION &&
             nOperation != ISelectionItem.CHECKIN_OPERATION &&
             nOperation != ISelectionItem.CHECKOUT_RESERVED_OPERATION &&
             nOperation != ISelectionItem.CHECKOUT_UNRESERVED_OPERATION &&
             nOperation != ISelectionItem.UNCHECKOUT_OPERATION)
         {
            // On a datastore item, removed the files that will never have permission
            // this removes the files that are not under source control and are checked in
            // doing a lop will only apply to elements that are in the source control system
            fileList.filter(9);
         } // if we do not have to check for already checked out

         displayState(fileList, m_feedback);

         // go through list of files that remain and try to create items
         // if not possible, this will be logged in fileItemDetail's state
         Iterator<File> elements = fileList.iterator();
         // A single DatastoreState is shared by every detail, so the datastore definition is asked
         // isLatestVersion at most once.
         m_datastoreState = new DatastoreState( m_sDatastoreLocation, m_dd );
         while (elements.hasNext())
         {
            File file = elements.next();
            ItemDetail detail = new FileItemDetail(nOperation, m_datastoreState, file);
            detail.init();
            m_detailList.add(detail);
         } // while there are more children
      } // if the action is not none.
   }

   public void registerTypes()
   {
      CMDatastoreTransaction datastoreCM = new CMDatastoreTransaction(m_sDatastoreLocation, null);
      datastoreCM.registerTypes();
   }

   public boolean getDoesHaveDetails()
   {
      if (m_nOperation == ISelectionItem.UPDATE_OPERATION)
      {
         return false;
      } // if we do nothing, we have no details
      return true;
   }

   public Image getElementIcon()
   {
      Image image = super.getElementIcon();

      if (m_nOperation == ISelectionItem.UPDATE_OPERATION)
      {
         // since not datastores are checked out, we have to do our own get state
         if (ClearCase.getInstance().getState(m_sDatastoreLocation).isInView() == false)
         {
            if (s_cantCMImage == null)
            {
               s_cantCMImage = RftUIImages.CANTCM_ICON.createImage(true);
            }
            image = s_cantCMImage;
         } // if we are not in view, we can not cm
      } // we are NONE

      return image;
   }

   public String getElementName()
   {
      return getDatastore();
   }

   public void setTableItem( TableItem ti )
   {
      super.setTableItem(ti);

      // Only a required item doing operation 5 is forced. When its permission is not 3, it is
      // shown grayed and checked.
      if (m_nOperation == ISelectionItem.ADDTOCM_OPERATION && m_bMustDo)
      {
         // for lock, when we were caused by another item, we have to have permission
         // if not, it is caused by the fact that we are not checked out elsewhere
         if (getPermission() != ISelectionItem.NOT_ALLOWED)
         {
            ti.setGrayed(true);
            ti.setChecked(true);
         } // if we are checked out elsewhere
      } // if we have the lops operation
   }

   public String getErrorMessage()
   {
      String sMessage = super.getErrorMessage();
      if (m_nOperation == ISelectionItem.UPDATE_OPERATION)
      {
         // if we are here, we have been looked down on by our parent item
         // this is what we hope will happen and is why we use this instead of datastore state
         if (ClearCase.getInstance().getState(m_sDatastoreLocation).isInView() == false)
         {
            sMessage = Message.fmt("wsw.cm.datastoreitem.notinview");
         } // if we are not in view
      }
      return sMessage;
   }

   public int getPermission()
   {
      // we are interested in setting the permission for datastore separately
      // this will try to address the fact that the datastore may not yet be created
      int nCurrentPermission = super.getPermission();
      if (m_nOperation == ISelectionItem.UPDATE_OPERATION)
      {
         // since not datastores are checked out, we have to do our own get state
         if (ClearCase.getInstance().getState(m_sDatastoreLocation).isInView() == false)
         {
            // For operation 4, a datastore outside a view gets permission 3. The cant-CM icon and
            // the not-in-view message come from the same state check.
            nCurrentPermission = ISelectionItem.NOT_ALLOWED;
         } // if we are not in view, we can not cm
      } // if we do nothing
      return nCurrentPermission;
   }

   protected void runInternal(CMBaseTransaction cmd)
   {
      // we want to prep the base for running
      // this means we need to let the cmd know the filtered list
      // which gets created by a simple ui filter
      try
      {
         // The filtered list is set before either branch, so both addToClearCase and the base run
         // work only on the files the UI kept.
         cmd.setFilteredList(getFilteredFileList());

         if (m_nOperation == ISelectionItem.ADDTOCM_OPERATION)
         {
            cmd.addToClearCase(m_sComment, false, false);
         } // if doing lopping
         else
         {
            super.runInternal(cmd);
         } // if we are not doing a special lop operation
      } // try to get the command started
      catch (ClearCaseException e)
      {
         // The checked ClearCaseException is rethrown as an unchecked RationalTestException that
         // carries its text.
         throw new RationalTestException(e.toString());
      } // catch if we can not get it started
   } // method run internal

   public void run(IProgressMonitor monitor)
   {
      // we need to make sure that uifeedback gets set up
      UIFeedback feedback = new UIFeedback(monitor);
      // The progress count equals the number of filtered files.
      feedback.setItemCount(getFilteredFileList().size(), 3);

      CMDatastoreTransaction baseCM = new CMDatastoreTransaction(m_sDatastoreLocation, feedback);
      runInternal(baseCM);
   }

   protected void refreshItem(int nDepth,
                              String sPath,
                              IProgressMonitor monitor)
                      throws CoreException
   {
      //IN: nDepth - depth of the refresh
      //    sPath - location to refresh from
      //    monitor - monitor to send progress to
      //RET: <none>
      //REQ: nDepth >= 0
      //ASS: <none>

      IResource resource = RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(sPath));
      // A location with no workspace container is skipped without error.
      if (resource != null)
      {
         //update state and base elements as appropriate
         resource.refreshLocal(nDepth, monitor);
      } // if resource is valid to report state on
   } // protected method refresh item

   public void refresh(IProgressMonitor monitor)
                throws CoreException
   {
      // IN: monitor = who to send progress to
      // RET: <none>
      // REQ: containment properly set
      // ASS: <none>

      // datastoreitems always have a depth of 2
      refreshItem(2, m_sDatastoreLocation, monitor);

   } // method refresh

   public boolean shouldBeProcessed()
   {
      // method which is called from the manager to determine if it should wait for the item to run
      // we will go a step further and make sure there are items to run on pretty much most of the operations

      // if we are doing nothing, no items
      // otherwise, we to check list size, a lop will not remove already checked in items
      if (m_nOperation != ISelectionItem.UPDATE_OPERATION)
      {
         FileLinkedList list = getFilteredFileList();
         // With nothing left after filtering there is no work to do. Operation 4 skips this check.
         if (list.size() <= 0)
         {
            return false;
         } // if empty list
      } // if not none

      // must specified is the reason we must be processed
      if (m_ti == null || m_ti.getChecked())
      {
         return true;
      }

      // must be checked, not processed
      return false;
   } // method shouldBeProcessed

   public void removeIfOperationIsComplete(ListIterator<ISelectionItem> i)
   {
      // remove ourselves if the operation is complete
      // for new elements, this will be true once we have been created
      if (m_nOperation == ISelectionItem.CHECKIN_OPERATION)
      {
         // we can not depend on the state to not be viewprivate, because hijacked
         // does not go away until a scm comment fix is done.
         i.remove();
      } // if we want to remove because we are added, we are done
   } // method remove if operation is complete
} // class DatastoreItem
