/*
 * Supplies a JFace structured viewer with the folders directly under a container that hold a log,
 * as decided by LogManager.hasLog on each folder's file-system path. The public getElements
 * accepts any input but scans only IContainer inputs, filling a list through the private overload.
 * isDeleted lets callers test whether a listed resource has since vanished.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.services.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LogContentProvider implements IStructuredContentProvider
{	
  /**
   * Constructor
   */
  public LogContentProvider(IProject logstore)
  {
    super();
    getElements(logstore);
  }

  /**
   * Dispose method
   */
  public void dispose()
  {
  }

  /**
   * Get the log folders
   */
  public Object[] getElements(Object element)
  {
    List<IResource> elements = new ArrayList<IResource>();

    // Input that is not a container, including null, yields an empty array rather than an
    // exception.
    if (element instanceof IContainer) {
      getElements( element, elements );
      return elements.toArray();
    }
    else {
      return new Object[0];
    }
  }

  /**
   * Get the log folders directly under the container
   */
  private void getElements(Object element, List<IResource> elements) 
  {
    if (element instanceof IContainer) {
      IContainer container = (IContainer)element;

      if (container.isAccessible()) { //make certain folder is accessible
        // If members() throws a CoreException, the scan stops silently and the list keeps what was
        // already added.
        try {
          IResource[] members = container.members();
          for (int i = 0; i < members.length; i++) {
            IResource res = members[i];

            // Only immediate folders are examined: files are ignored and subfolders are not
            // searched, unlike the recursive map and superclass providers.
            if (res.getType() == IResource.FOLDER) {
              // get the actual folder name to check for a log
              String folderName = res.getLocation().toOSString();
              if (LogManager.hasLog(folderName)) 
              {
                elements.add(res);
              }
            }
          }
        } catch (CoreException e) { }
      }
    }
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
  }

  /**
   * Returns true only for an IResource that no longer exists; any other object counts as present.
   */
  public boolean isDeleted(Object element)
  {
    if (element instanceof IResource) { //check for existence
      if (!((IResource)element).exists())
        return true;
    }
    return false;
  }
}
