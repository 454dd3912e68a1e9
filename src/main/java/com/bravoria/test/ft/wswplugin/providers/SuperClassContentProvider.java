/*
 * Lists candidate superclasses for a JFace viewer by walking a container recursively. It collects
 * library files that are not scripts, plus the project's .project file, which
 * SuperClassLabelProvider shows as the default RationalTestScript. Folders are descended only when
 * PluginUtil.isNotASpecialFolder accepts them, and a container that is not accessible is skipped.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SuperClassContentProvider implements IStructuredContentProvider
{		
  /**
   * Constructor
   */
  public SuperClassContentProvider()
  {
    super();
  }

  /**
   * Dispose method
   */
  public void dispose()
  {
  }

  /**
   * Get the library files
   */
  public Object[] getElements(Object element)
  {
    List<IResource> elements = new ArrayList<IResource>();

    // Only containers are scanned; any other input returns an empty array.
    if (element instanceof IContainer) {
      getElements( element, elements ); //get them recursively
      return elements.toArray();
    }
    else {
      return new Object[0];
    }
  }

  /**
   * Get the library files recursively
   */
  private void getElements(Object element, List<IResource> elements) 
  {
    if (element instanceof IContainer) {
      IContainer container = (IContainer)element;

      if (container.isAccessible()) { //make certain folder is accessible
        // A CoreException from members() silently ends the scan of that container. Resources found
        // before it stay in the list, and an enclosing recursion carries on with its next member.
        try {
          IResource[] members = container.members();
          for (int i = 0; i < members.length; i++) {
            IResource res = members[i];

            // A file that is both a library and a script is left out, so scripts are not offered
            // as superclass choices.
            if (res.getType() == IResource.FILE) {
              // only libraries that are not scripts
              if (PluginUtil.isLibrary(res) && !PluginUtil.isScript(res)) 
              {
                elements.add(res);
              }
              else 
              {
                if (res.getName().equals(".project"))
                  elements.add(res); //always show the project, used for the default superclass
              }	        
            }
            else if (PluginUtil.isNotASpecialFolder(res)) {
              getElements(res, elements);
            }
          }
        } catch (CoreException e) { }
      }
    }
  }
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
  {
  }

  public boolean isDeleted(Object element)
  {
    if (element instanceof IResource) { //check for existence
      if (!((IResource)element).exists())
        return true;
    }
    return false;
  }
}
