/*
 * Lists every map file under a container as one flat array. The public getElements starts a shared
 * result list and the private overload fills it by walking the tree depth first. Special folders
 * are skipped, and a container that can't be read adds nothing. Input that is not a container
 * gives an empty array.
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

public class MapContentProvider implements IStructuredContentProvider
{
	private Viewer viewer;
	
	// Clean up
	
	public void dispose() {}
	
	// Answer our elements
	
	public Object[] getElements(Object element)
	{
		List maps = new ArrayList();
		if (element instanceof IContainer)
		{
			getElements( element, maps);
			return maps.toArray();
		}
		
		return new Object[0];
	}
	
	// Find our maps anywhere in this tree; we also exclude a test script's supporting
	// directories
	
	private void getElements(Object element, List maps)
	{
		if (element instanceof IContainer)
		{
			IContainer container = (IContainer) element;
			if (container.isAccessible())
			{
				try
				{
					IResource[] members = container.members();
					for (int i = 0; i < members.length; i++)
					{
						IResource member = members[ i];
						// Files are kept only if they are maps. Any other member is recursed into
						// if it is not a special folder, and the recursive call ignores members
						// that are not containers.
						if (member.getType() == IResource.FILE)
							{ if (PluginUtil.isMap( member)) maps.add( member); }
						else
							{ if (PluginUtil.isNotASpecialFolder( member)) getElements( member, maps); }
					}
				}
				catch (CoreException e) {}
			}
		}
	}
	
	// Accept the new input
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
							{ this.viewer = viewer; }
							
	// Note whether we're generating a label for a non-existent resource
	
	public boolean isDeleted(Object element)
							{ return element instanceof IResource && ! ((IResource) element).exists(); }

}
