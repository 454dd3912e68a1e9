/*
 * Supplies tree contents for the workspace. At the workspace level the children are the open
 * projects that have the plugin's nature, or only the given project if one was supplied. Inside a
 * container the children are ordinary folders, script, Java and map files allowed by the three
 * flags, and qualifying projects. The first input registers this provider as a workspace resource
 * listener, each resource change refreshes the viewer on the display thread, and dispose
 * unregisters it. Any CoreException yields an empty array.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.PluginUtil;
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

public class ContainerContentProvider implements ITreeContentProvider, IResourceChangeListener
{
	private Viewer viewer;
	/**
	 * When non-null, limits both project lists to this one project; when null, every qualifying
	 * project shows.
	 */
	private IProject project= null;
	// Control which kinds of files are displayed
	private boolean showScripts=true;
	private boolean showMaps=true;
	private boolean showOtherJava=true;
	
	public ContainerContentProvider(boolean showScript, boolean showMap, boolean showJava)
	{
		this.showScripts = showScript;
		this.showMaps = showMap;
		this.showOtherJava=showJava;
	}
	public ContainerContentProvider(IProject input, boolean showScript, boolean showMap, boolean showJava)
	{
		this.project = input;
		this.showScripts = showScript;
		this.showMaps = showMap;
		this.showOtherJava=showJava;
	}
	
	// Clean up
	
	public void dispose()
	{
		RftUIPlugin.getWorkspace().removeResourceChangeListener( this);	
	}
	
	// Answer the children of an element: the RFT projects of a workspace,
	// or the displayable members of a container
	
	public Object[] getChildren(Object element)
	{
		
		// Each call for a workspace also reports the number of listed projects through
		// setDatastoreCount, and hasChildren calls this method too.
		if (element instanceof IWorkspace)
		{
			try
			{
				// only issue is that closed projects don't show
				IProject[] allProjects = ((IWorkspace)element).getRoot().getProjects();
				List openProjects = new ArrayList();
				for (int i = 0 ; i< allProjects.length; i++)
				{
					if ((allProjects[i].isOpen() && (allProjects[i].hasNature(IRftUIConstants.NATURE_ID))))
					{
						if (project == null) 
						{
							openProjects.add(allProjects[i]);
						}
						else if (project.equals(allProjects[i]))
						{
							openProjects.add(allProjects[i]);
						}
					}
				}
				RftUIPlugin.setDatastoreCount(openProjects.size());
				return openProjects.toArray();
			}
			catch (CoreException e) {}
		}
		else
		if (element instanceof IContainer)
		{
			// A closed or missing container reports no children.
			if (((IContainer)element).isAccessible())
			{
				try
				{
					List children = new ArrayList();
					IResource[] members = ((IContainer)element).members();
					for (int i = 0; i < members.length; i++)
					{
						IResource child = members[ i];
						switch (child.getType())
						{
							case IResource.FOLDER:
								if (PluginUtil.isNotASpecialFolder( child)) children.add( child);
								break;
								
							// The tests run in order, and each one is reached only when the
							// earlier test fails, either on file type or on its flag, so a file is
							// added at most once. Files matching none of them are hidden.
							case IResource.FILE:
								// if it's a script file then let it pass
								if (PluginUtil.isScript( child) && (showScripts)) children.add( child); 
								else
								if (PluginUtil.isJava(child) && (showOtherJava)) children.add(child);
								else
								if (PluginUtil.isMap(child) && (showMaps)) children.add(child);
								break;
								
							case IResource.PROJECT:
								// only open projects with the RFT nature
								IProject projectChild = (IProject) child;
								if ((projectChild.isOpen()) && (projectChild.hasNature(IRftUIConstants.NATURE_ID)))
								{
										// if a single project was given then only that project will be displayed
									if (project==null) children.add(child);
									else if (project.equals(projectChild)) children.add(child);

								}
								break;
						}
					}
					
					return children.toArray();
				}
				catch (CoreException e) {}
			}
		}
		return new Object[0];
	}
	
	// Answer our elements
	
	public Object[] getElements(Object element)
	{
		// The input's children serve as the root elements, so a workspace input shows its projects
		// at the top.
		return getChildren( element);
	}
	
	// Answer an element's parent
	
	public Object getParent(Object element)
	{
		return element instanceof IResource ? ((IResource)element).getParent() : null;
	}
	public boolean hasChildren(Object element)
	{
		// Builds the full child list just to count it, so it costs as much as getChildren.
		return getChildren( element).length > 0;
	}
	// Accept the new input and reaction to changes
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		this.viewer = viewer;
		// Registers only when there was no previous input, so switching inputs later does not add
		// a second listener.
		if (oldInput == null) RftUIPlugin.getWorkspace().addResourceChangeListener( this);
	}
	
	public void resourceChanged(IResourceChangeEvent event)
	{
		// syncExec runs the refresh on the display thread and blocks the notifying thread until it
		// finishes. It uses the viewer stored by inputChanged.
		RftUIPlugin.getDisplay(null).syncExec(new Runnable()
		{
			public void run()
			{
				viewer.refresh();
			}
		});
	}
}
