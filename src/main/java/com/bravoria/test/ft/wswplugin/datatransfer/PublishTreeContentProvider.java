/*
 * Supplies the children shown in the publish tree and walked by PublishPage's error scan. For an
 * accessible container it lists the members and keeps: files of datastore-associated projects,
 * minus a fixed set of metadata and build names; folders that PluginUtil.isNotASpecialFolder
 * accepts; and only the configured project among projects. Non-containers, inaccessible containers
 * and a CoreException from members() all yield an empty array.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.wswplugin.PluginUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PublishTreeContentProvider implements ITreeContentProvider{
	/**
	 * The only project allowed to appear when the workspace root is listed.
	 */
	private IProject project = null;

	public PublishTreeContentProvider(IProject project){
		this.project=project;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element) {

		if (element instanceof IContainer) {
			IContainer container = (IContainer) element;
			if (!container.isAccessible())
				return new Object[0];
			IResource[] members;
			List<IResource> children=new ArrayList<IResource>();
			try {
				members = container.members();
				IProject proj=null;
				for (int i=0;i<members.length;i++) {
					IResource res=members[i];
					// Each member's own project drives the association check and the project case.
					proj=res.getProject();
					switch (res.getType()) {
					case IResource.FILE:
						String name=res.getName();
						String lc = name.toLowerCase();
						// Names are lowercased first, so ".Project" is excluded like ".project".
						// Some entries match whole names and others only suffixes such as
						// ".class". The association lookup runs once per file.
						if(isAssociated(proj) && !(lc.equals(".classpath") || lc.equals(".gitignore") || lc.equals(".project") || lc.equals(".cc_meta") || lc.equals(".cdtproject") || lc.endsWith(".class") || lc.endsWith(".contrib") || lc.endsWith(".keep") || lc.endsWith(".orig") || lc.equals("options.rftdval") || lc.endsWith(".testsuite"))){
							children.add(res);				
						}
						break;
					case IResource.FOLDER:
						if(PluginUtil.isNotASpecialFolder(res)){
							children.add(res);
						}
						break;
					// The root therefore shows at most the configured project, and only when it is
					// open and associated.
					case IResource.PROJECT:
						if(proj.isOpen() && proj.equals(project) && isAssociated(proj))			
							children.add(res);
						break;
					}
				}
			}
			catch (CoreException e) {
				return new Object[0];
			}
			return children.toArray();
		}				 
		return new Object[0];
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object element) {
		// The tree's input is the workspace root, so the top level is this filtered project list.
		return getChildren(element);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof IResource) {
			return ((IResource) element).getParent();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// Builds the full filtered child list, including members() and datastore lookups, just to
		// test for emptiness.
		if (getChildren(element).length > 0)
			return true;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer,
			Object oldInput, Object newInput) {
	}
	
	/**
	 * The lookup key is the project's OS location. A project with no datastore definition counts
	 * as unassociated, which hides all of its files.
	 */
	private boolean isAssociated(IProject proj){
		String datastore = proj.getLocation().toOSString();
		DatastoreDefinition dd = DatastoreDefinition.get(datastore);
		if(dd != null) return dd.isAssociatedwithRMT();
		else return false;
	}
	
}
