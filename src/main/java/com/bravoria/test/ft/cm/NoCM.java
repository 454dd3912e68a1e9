/*
 * Provides the ICMAPI operations for running without a CM provider: state queries answer false, 0,
 * null or a single space, and the version-control commands return at once. Unlink, rename and
 * renameFileSystem act on disk; renameFileSystem first tries to move the resource through the
 * Eclipse workspace so the workspace records the move, and falls back to a plain java.io rename.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
    NoCM is a stub implementation of ICMAPI used when no CM
    provider is available.  Most operations do nothing; only
    deleting and renaming act on the file system.
*/
public class NoCM implements ICMAPI {


/**
 * Shared logger; in this class it records failures in renameFileSystem.
 */
private static FtDebug    debug   = new FtDebug("CM"); // First thing is to create logger


public NoCM() { }

public void setTypeIfNecessary(String sPath, String sType) { }

public void checkout( String sPath,
                      String sComment,
                      boolean bUseHijack,
                      boolean bReserved,
                      boolean bUseDefaultVersion,
                      boolean bPreserveTime) throws ClearCaseException { return; }

public boolean isDirInView(String sPath) {
    return false;
}

protected boolean isDirInViewInternal(String sPath) { return false; }

public void checkin(String sPath, String sComment) throws ClearCaseException { return; }

public void uncheckout(String sPath) throws ClearCaseException { return; }

public void reserveCheckout(String sPath) throws ClearCaseException { return; }

public void unreserveCheckout(String sPath) throws ClearCaseException { return; }

public void rmname(String sPath) throws ClearCaseException { return; }

/**
 * The boolean from delete is dropped, so a missing or locked file goes unreported.
 */
public void Unlink(String sPath) {
   File file = new File(sPath);
      file.delete();
}

/**
 * A failed renameTo is not reported, and no ClearCaseException is thrown here.
 */
public void rename(String sOldName, String sNewName) throws ClearCaseException {
   File file = new File(sOldName);
      file.renameTo(new File(sNewName));
}

public boolean renameFileSystem(String sOldName, String sNewName) throws ClearCaseException {
   IWorkspace workspace = ResourcesPlugin.getWorkspace();
   IResource srcResource = null;
      IResource destResource = null;
try {
      // getFileForLocation returns null for locations outside the workspace, so such paths skip
      // the file branch.
      srcResource = workspace.getRoot().getFileForLocation(  new Path( sOldName) );
   if(srcResource != null && srcResource instanceof IFile)
   {
      destResource = workspace.getRoot().getFileForLocation(  new Path( sNewName) );
      // When the destination maps to no workspace file, control falls through to the container
      // lookup below instead of returning.
      if(destResource != null)
      {
            srcResource.move(destResource.getFullPath(), true, null);
         return true;
      }
   }
   srcResource = workspace.getRoot().getContainerForLocation(new Path(sOldName) );
   if(srcResource != null)
   {
      // A project is renamed through its description: for sNewName "/ws/newProj" the project gets
      // the name "newProj", taken from the last path segment only, and is moved with force and
      // with local history kept.
      if(srcResource instanceof IProject )
      {
            IProjectDescription desc = srcResource.getProject().getDescription();
         if (desc != null)
         {
            File filedest = new File(sNewName);
            desc.setName(filedest.getName());
            srcResource.move(desc, true, true, null);
            return true;
         }
      } else{
         if(srcResource instanceof IFolder )
         {
            // A folder moves to the full workspace path of the destination container; a
            // destination outside the workspace falls through to the plain rename.
            destResource = workspace.getRoot().getContainerForLocation(  new Path( sNewName) );
            if(destResource != null)
            {
                  srcResource.move(destResource.getFullPath(), true, null);
               return true;
            }
         }
      }
   }

   // Reached for paths the workspace does not manage or whose destination it cannot resolve; the
   // java.io result is returned as is.
   File file = new File(sOldName);
      return file.renameTo(new File(sNewName));
}
catch(Exception e)
{
   // Any failure, including a CoreException from a move, is logged with its stack trace and
   // reported as false rather than thrown.
   debug.stackTrace("Error in Renaming", e, 2);
   return false;
}
}

public void addElementToClearCase(String sDir, String sComment, String sElementType) throws ClearCaseException { return; }

public void merge(String sPath, boolean bDirectory, boolean bGraphicTypeManager) throws ClearCaseException { return; }

/**
 * Static, so callers can test for a provider without an instance.
 */
public static boolean isClearCaseInstalled() { return false; }

public boolean isAlreadyReservedByCurrentView(String sPath) throws ClearCaseException{ return false; }

public int getStateForGray(String sPath) { return 0; }

public String[] getCheckedOutReservedViewTags(String sPath) { return null; }

/**
 * Answers a single space, not null or an empty string, as does getVersionIdentifier.
 */
public String getViewStorageDirHost(String sPath) { return " "; }

public String getVersionIdentifier(String sPath) { return " "; }

public void registerTypes(String sPath) throws ClearCaseException { return; }

public void update(String sPath) throws ClearCaseException { return; }

public void diff(String sPath) throws ClearCaseException { return; }

public void historyDiff(String sPath, String[] sEventType, String[] sDate) throws ClearCaseException { return; }

public boolean isMasterOfBranch(String sPath) throws ClearCaseException { return false; }

public void requestMastership(String sPath) throws ClearCaseException { return; }

public void checkoutNonMastered(String sPath, String sComment) throws ClearCaseException { return; }

public boolean isVersionDifferent(String sPath) throws ClearCaseException { return false; }

public boolean isLatest(String sPath) throws ClearCaseException { return false; }

public boolean isDifferentFromLatest(String sPath) throws ClearCaseException { return false; }

public boolean isDynamicView(String sPath) throws ClearCaseException { return false; }

public HistoryElement[] findHistory(String sPath) { return null; }

public String[] findCheckouts(String sPath) {return null; }

public boolean isModelMultiStream(String sPath) { return false; }

public int getState(String sPath){return 0;}

public boolean isFileUnderCM(String sPath){return false;}
}
