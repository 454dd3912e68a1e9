/*
 * Supplies a JFace tree viewer with open workspace projects that carry the test nature, optionally
 * narrowed to the one project given at construction. getElements and hasChildren both delegate to
 * getChildren, so the same filtering applies at the root and below. After the first input is set,
 * the provider listens for workspace resource changes and refreshes the viewer on the UI thread;
 * dispose removes that listener.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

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

public class ProjectContentProvider implements ITreeContentProvider, IResourceChangeListener
{
	private static final FtDebug debug = new FtDebug("wswplugin");
	private Viewer viewer;
	/**
	 * When null, every open project with the nature is listed; otherwise only a project equal to
	 * this one.
	 */
	private IProject project = null;

	public ProjectContentProvider(IProject aProject)
	{
		this.project = aProject;
	}

    public void dispose() {
		RftUIPlugin.getWorkspace().removeResourceChangeListener(this);
	}

    public Object[] getChildren(Object element){
    	if (element instanceof IWorkspace) {
            IProject[] projects;
            try
            {
                // A CoreException raised anywhere in this loop ends the call with an empty array,
                // dropping projects already collected.
                projects = ((IWorkspace)element).getRoot().getProjects();
                List result = new ArrayList();
                for(int i = 0; i < projects.length; i++){
                    if(projects[i].isOpen()){
                        if(!projects[i].hasNature("com.bravoria.test.ft.wswplugin.testnature"))
                            continue;
                        if(project == null){
                            result.add(projects[i]);
                        } else if(project.equals(projects[i])){
                            result.add(projects[i]);
                        }
                    }
                }

                return result.toArray();
            } catch(CoreException e){
                return new Object[0];
            }

        } else if (element instanceof IContainer) {
            IContainer container = (IContainer)element;
            // A project is itself an IContainer, so it lands in this branch; its members are
            // folders and files, never projects, so it yields an empty array and shows as a leaf.
            if (container.isAccessible()){
                try {
                    List result = new ArrayList();
                    IResource[] children = container.members();
                    IProject[] projects;
                    projects = null;
                    for(int i = 0; i < children.length; i++){
                        IResource child = children[i];
                        // Members that are not projects are skipped. Only members that pass this test are
                        // cast to IProject.
                        if(child.getType() == IResource.PROJECT){
                            // This local shadows the field, which is why the filter below reaches
                            // the field through this.project.
                            IProject project = (IProject)child;
                            if(project.isOpen()){
                                if(!project.hasNature("com.bravoria.test.ft.wswplugin.testnature"))
                                    continue;
                                if(this.project == null){
                                    result.add(child);
                                } else if(this.project.equals(project)){
                                    result.add(child);
                                }
                            }
                        }
                    }

                    return result.toArray();
                } catch(CoreException e) { }
                return new Object[0];
            }
        }

	// Elements that are neither a workspace nor a container have no children.
	return new Object[0];
	}

    public Object[] getElements(Object inputElement){
 		return getChildren(inputElement);
	}

	public Object getParent(Object element)
	{
		if (element instanceof IResource) {
			IResource res = (IResource)element;
            return res.getParent();
		}
		return null;
	}

    public boolean hasChildren(Object element){
        // Builds the full child list just to test its size, so each call repeats the nature
        // checks.
        return getChildren(element).length > 0;
	}

    public void inputChanged(Viewer viewerParam, Object oldInput, Object newInput){
		this.viewer = viewerParam;
		// Registration happens only on the first input; later input changes just replace the
		// stored viewer.
		if(oldInput == null)
			RftUIPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * @see IResourceChangeListener#resourceChanged
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// the viewer methods must be called in the UI thread
		RftUIPlugin.getDisplay(null).syncExec(new Runnable() {
			public void run() {
				// Refreshes whichever viewer was last passed to inputChanged; syncExec blocks the
				// notifying thread until this finishes.
				viewer.refresh();
			}
		});
		
	}
}
