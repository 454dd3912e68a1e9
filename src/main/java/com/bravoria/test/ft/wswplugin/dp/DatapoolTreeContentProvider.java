package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree of projects with the test nature, their non-special folders, their datapool files, and
 * nested test projects.
 */
public class DatapoolTreeContentProvider
		implements ITreeContentProvider {
	private Viewer viewer;

	/**
	 * Creates an instance of this class.
	 */
	public DatapoolTreeContentProvider() {
		super();
	}
	/* (non-Javadoc)
	 * Method declared on IContentProvider.
	 */
	public void dispose() {}
	/* (non-Javadoc)
	 * Method declared on ITreeContentProvider.
	 */
	public Object[] getChildren(Object element) {
		// At workspace level, only projects with the test nature are listed.
		if(element instanceof IWorkspace) { // 1. The input is the workspace
			// get all the project under the workspace and add
			//them to the children array
			IWorkspaceRoot root = ((IWorkspace)element).getRoot();
			IProject [] projects = root.getProjects(); 
			// only projects with the test nature are shown
			List projectList = new ArrayList();
			for (int i =0; i < projects.length; i++) {
				if (hasNature(projects[i],"com.bravoria.test.ft.wswplugin.testnature")) {
					projectList.add(projects[i]);
				}
			}
			return projectList.toArray();
		} else if(element instanceof IContainer) {
			// 2. If the element is a container, get all of its
			//children by calling getElements.
			List l = new ArrayList();
			getElements(element, l);
			return l.toArray();
		}

		else {
			// Any other element is a leaf.
			return new Object[0];
		}
	}
	/* add all the children of the parent to the list 
	*
	*/
	private void getElements(Object element, List list) {

		if(element instanceof IContainer){
			IContainer container = (IContainer) element;
			// check if we can access the children
			// of this resource
			if(container.isAccessible()){
				IResource childResources[] = null;
				try {
					childResources = container.members();
				}
				catch (CoreException exception) { //if no children
					// If members cannot be read, the container is shown as empty.
					return;
				}
				for(int i=0; i<childResources.length; i++) { 
					IResource resource = childResources[i];
					// Resource types not listed here are left out.
					switch (resource.getType()) {
						case IResource.FOLDER:
							if (PluginUtil.isNotASpecialFolder(resource))
								list.add(resource);							
							break;
						case IResource.FILE:
							if (PluginUtil.isDatapool(resource))
								list.add(resource);
							break;
						case IResource.PROJECT:
							if (hasNature(resource.getProject(),
								"com.bravoria.test.ft.wswplugin.testnature"))
								list.add(resource);
							break;
					} // end of switch
				}// for for loop
			}

		}//if (element instanceof IContainer){

	}

	/* (non-Javadoc)
	 * Method declared on ITreeContentProvider.
	 * Returns an array containing the children of the given element 
	 */
	public Object[] getElements(Object element) {
		return getChildren(element);
	}
	/* (non-Javadoc)
	 * Method declared on ITreeContentProvider.
	 */
	public Object getParent(Object element) {
		if (element instanceof IResource)
			return ((IResource)element).getParent();
		return null;
	}
	/* (non-Javadoc)
	 * Method declared on ITreeContentProvider.
	 */
	public boolean hasChildren(Object element) {
		// Computes the full filtered child list just to test whether it is empty.
		return getChildren(element).length > 0;
	}
	/* (non-Javadoc)
	 * Method declared on IContentProvider.
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		this.viewer = v;
	}
	/**
	 * A failed nature lookup, for example on a closed project, counts as "no nature", so the
	 * project is hidden.
	 */
	private boolean hasNature(IProject project, String natureId) {
	   try {
		return project.hasNature(natureId);
	   } catch (CoreException e){
		return false;
	   }
	}
	
}//DatapoolTreeContentProvider
