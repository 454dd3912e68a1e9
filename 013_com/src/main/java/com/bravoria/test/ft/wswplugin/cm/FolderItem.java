/*
 * Wraps a workspace folder as one selectable row in the CM lists and runs the chosen CM operation
 * over the whole folder. Refreshing covers two places in the Eclipse workspace: the folder itself
 * and the matching folder inside the datastore location folder. The running step wraps the
 * caller's progress monitor in a UIFeedback and hands a FolderCM, built from the folder path and
 * the datastore, to the inherited runInternal. Whether the row runs at all depends on the current
 * operation, the inherited filtered file list and the checkbox of its table item.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.FolderCM;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.UIFeedback;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//FolderItem.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Represents a folder element in the lists on the UI.
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class FolderItem extends FileItem implements ISelectionItem
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   public FolderItem(IResource resource, int permission)
   {
      super(resource, permission);
      // The type is set once the base constructor has stored the resource and permission, so every
      // FolderItem reports FOLDER.
      m_nType = FOLDER;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // public methods to override
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   
   public boolean getDoesHaveDetails()
   {
	  // Always false: a folder row has no per-file detail rows to show.
	  return false;
   }
   
   public void refresh(IProgressMonitor monitor) throws CoreException
   {
      // DEPTH_INFINITE makes both refreshes below reach every descendant, not just the top folder.
      int nDepth = IResource.DEPTH_INFINITE;
      refreshItem(nDepth, m_file.getPath(), monitor);

      String sDatastoreFolderName = FileManager.getFileDataStoreLocation(3);
      // The datastore path length is the prefix to strip. This assumes the folder path starts with
      // m_sDatastore; a shorter path makes substring throw.
      int nDslength = m_sDatastore.length();
      String sPath = m_file.getPath();

      // The part of the path below the datastore
      int    nStart = nDslength;
      int    nEnd = sPath.length();
      // Example: with datastore "C:\ds" and folder "C:\ds\scripts", the short path is "\scripts".
      // The next step then builds "C:\ds" + separator + the location folder name + "\scripts".
      String sShortPath = sPath.substring(nStart, nEnd);

      // Build the matching path inside the datastore location folder
      sShortPath = m_sDatastore + File.separator + sDatastoreFolderName + sShortPath;

      // The datastore-location copy is refreshed second, with the same depth and monitor; if
      // nothing in the workspace maps there, refreshItem does nothing.
      refreshItem(nDepth, sShortPath, monitor);
   }
   
   protected void refreshItem(int depth, String path, IProgressMonitor monitor) throws CoreException
   {
      IWorkspaceRoot root        = RftUIPlugin.getWorkspace().getRoot();
      IPath          path_folder = new Path(path);

      // getContainerForLocation returns null when the location is not inside the workspace, so the
      // null check turns that case into a silent no-op.
      IContainer cont_fold = root.getContainerForLocation(path_folder);

      if (cont_fold != null) cont_fold.refreshLocal(depth, monitor);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // public methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   public void save()
   {
      // no op
   }

   /**
    * For any operation other than update, an empty filtered file list means there is nothing to
    * do. An update goes on to the checkbox test even with no files. When no table item has been
    * attached yet, the row counts as selected.
    */
   public boolean shouldBeProcessed()
   {
      // An update with no items still shows up
      if (m_nOperation != UPDATE_OPERATION && getFilteredFileList().size() <= 0) return false;

      // Check if we're suppose to do the operation
      if (m_ti == null)
         return true;
      else
      {
         if (m_ti.getChecked())
            return true;
         else
            return false;
      }
   }

   public void run(IProgressMonitor  progressMonitor) 
   {
      // Create a UIFeedback with the same ProgressMonitor that our
      // monitor argument represents so that the feedback 
      // info will be displayed in the status bar.
      //
      UIFeedback feedback = new UIFeedback(progressMonitor);

      // The feedback is set up before FolderCM is built, so the CM work reports through the same
      // monitor that drives the status bar.
      feedback.setItemCount(IResource.DEPTH_ONE, 3);
      runInternal(new FolderCM(m_file.getPath(), m_sDatastore, feedback));
      
   }   
}
