/*
 * Supplies a tree viewer with workspace test projects and, beneath each container, its non-special
 * folders and its .java files. Files are listed only when the owning project has the test nature.
 * The workspace input yields only test-nature projects; any other accessible container yields its
 * filtered members. The provider registers as a workspace resource listener when it first receives
 * input and removes itself on dispose. Every resource change triggers a full synchronous refresh
 * of the viewer on the display thread.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.log.ILogItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/** 
 * Tree content provider listing test projects, their folders and their
 * .java files, refreshing the viewer on any workspace change.
 */
public class AssociateRQMKeywordContentProvider implements ITreeContentProvider, IResourceChangeListener {
	private Viewer viewer;
	/**
	 * Reset by getElements and by each workspace listing, and set true whenever a project is
	 * listed. hasChildren also calls getChildren, so expansion checks can change it too.
	 */
	private boolean fHasDatastores= false;
	
	/**
	 * Allocate and initialize this provider class 
	 */
	public AssociateRQMKeywordContentProvider() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		RftUIPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(Object element)
	 */
	public Object[] getChildren(Object element) {
		if (element instanceof IWorkspace) {
			fHasDatastores= false;
			// hasNature throws CoreException for a closed project, and the helper turns that into
			// false, so closed projects are left out at the top level.
			IProject[] projects = ((IWorkspace)element).getRoot().getProjects();
			List<IProject> testProjects = new ArrayList<IProject>();
			for(int i = 0; i < projects.length; i++){
				if(hasNature(projects[i], "com.bravoria.test.ft.wswplugin.testnature")){
					testProjects.add(projects[i]);
				}
			}

			fHasDatastores= testProjects.size() > 0;
			
			return testProjects.toArray();
		} else if (element instanceof IContainer) {
			IContainer container = (IContainer)element;
			// Inaccessible containers, such as closed projects, get no children.
			if (container.isAccessible()) {
				List<IResource> children = new ArrayList<IResource>();
				IResource[] members;
				try {
					// A failure to read the members yields an empty list rather than an error.
					members = container.members();
				} catch (CoreException e) {
					return new Object[0];
				}
				IProject proj = null;
				for (int i=0; i<members.length; i++) {
					IResource res =members[i];
					// Each member's owning project drives the nature check for files; for a
					// project member this is the project itself.
					proj = res.getProject();
					switch (res.getType()) {
						case IResource.FOLDER: // add for folder, source folder
							if (PluginUtil.isNotASpecialFolder(res)) { 
								children.add(res);
							}
							break;
						case IResource.FILE:
  						    String name = res.getName();
						    String lc = name.toLowerCase();
						    // The extension match ignores case, so Test.JAVA is listed.
						    if (hasNature(proj, "com.bravoria.test.ft.wswplugin.testnature") && lc.endsWith(".java")) {
							    children.add(res);
						    }
						    break;
							
						// Only members of the workspace root are projects, so this case applies
						// when the root itself, rather than the IWorkspace, is passed in.
						case IResource.PROJECT:
							if (proj.isOpen()) {
								if (hasNature(proj, "com.bravoria.test.ft.wswplugin.testnature")) {
									fHasDatastores= true;
									children.add(res);
								}
							} else {  // closed projects are always listed
								fHasDatastores= true;
								children.add(res);
							}					    
							break;
					}
				}
				return children.toArray();
			}
		}
		return new Object[0];
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object element)
	 */
	public Object[] getElements(Object element) {
		fHasDatastores= false;
		return getChildren(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(Object element)
	 */
	public Object getParent(Object element) {
		if (element instanceof IResource)
			return ((IResource)element).getParent();
		if (element instanceof ILogItem)
			return ((ILogItem)element).getParent();
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(Object element)
	 */
	public boolean hasChildren(Object element) {
		// Builds the full child list only to test whether it is empty, and may change the
		// datastore flag as a side effect.
		if (getChildren(element).length > 0)
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The viewer is kept for refresh. The listener is added only when the old input is null,
		// so switching between non-null inputs does not register it twice.
		this.viewer = viewer;
		
		// Register with the workspace when the first input is set.
		if (oldInput == null)
			RftUIPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// Just do a complete refresh on any change at all to ensure that the view is kept current:
		RftUIPlugin.getDisplay(null).syncExec(
			new Runnable() {
				// syncExec blocks the thread that delivered the change until this refresh finishes
				// on the display thread.
				public void run() {
					viewer.refresh();
				}
			}
		);
	}
	
	/**
	 * Returns false both when the nature is absent and when the query throws, for example for a
	 * closed or missing project.
	 */
	private boolean hasNature(IProject proj, String nature) {
		try {
			return proj.hasNature(nature);
		} catch (CoreException e) {
			return false;
		}
	}
	
	/**
	 * Meaningful only after getElements or getChildren has listed the workspace.
	 */
	public boolean hasDatastores() {
		return fHasDatastores;
	}

}
