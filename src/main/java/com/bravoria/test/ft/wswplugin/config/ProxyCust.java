/*
 * The root tree node for proxy packages. It finds the open workspace projects that carry the proxy
 * nature and wraps each one in a ProxyProjects that points back to this node. Its label is the
 * localised proxy packages name, and equality follows the workspace root path.
 */
package com.bravoria.test.ft.wswplugin.config;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ProxyCust {
	
	// Debug utilities.
	static private FtDebug debug = new FtDebug("wsw");
	/**
	 * The localised label shared by every instance, returned by toString.
	 */
	private static String name=Message.fmt("wsw.exportimport.proxypackages");
	private String path=null;
	public ProxyCust()
	{
		IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
		// The full path of the workspace root, which is the same for every instance in one
		// workspace.
		path=root.getFullPath().toString();
		System.out.println("Path "+path);
	}

	/**
	 * Gets the custom proxy objects 
	 */
	public Object[] getCustObjects() {
		IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
		IProject[] allProjects=root.getProjects();
		ArrayList<IProject> proxyList=new ArrayList<IProject>();
		// Closed projects are passed over, as their nature check throws. If it still throws, it is
		// logged and the scan stops. Projects found up to that point are still returned.
		try
		{
			for(int i=0;i<allProjects.length;i++)
			{
				if(allProjects[i].isOpen() && allProjects[i].hasNature("com.ibm.rational.test.ft.proxysdk.wizards.ProxyNature"))
				{
					proxyList.add(allProjects[i]);
				}
			}
		}catch(CoreException e)
		{
			debug.stackTrace("Exception generated", e, 2);

		}
		// The array length matches the number of projects found, so a scan stopped early returns a
		// shorter array.
		ProxyProjects[] proxyProjects=new ProxyProjects[proxyList.size()];
		for(int i=0;i<proxyList.size();i++)
		{
			if(proxyList.get(i) instanceof IProject)
			{
				ProxyProjects temp=new ProxyProjects(proxyList.get(i),this);
				proxyProjects[i]=temp;
			}
		}
		return proxyProjects;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return name;
	}
	public String getParentPath()
	{
		// The parent folder of the stored path string, as java.io.File works it out.
		return new File(path).getParent();
	}
	public String getPath()
	{
		return path;
	}
	public boolean equals(Object target)
	{
		if(!(target instanceof ProxyCust))
		{
			return false;
		}
		// Equality and hashCode both use the path alone, so any two instances in the same
		// workspace are equal.
		return this.getPath().equals(((ProxyCust)target).getPath());
	}
	public int hashCode()
	{
		return this.getPath().hashCode();
	}
}
