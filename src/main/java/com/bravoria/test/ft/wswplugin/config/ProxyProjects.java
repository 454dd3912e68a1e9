/*
 * A tree node wrapping one workspace project beneath a ProxyCust parent. Its label is the project
 * name, and equality and hash use only that name, so nodes for projects with the same name are
 * equal even under different parents.
 */
package com.bravoria.test.ft.wswplugin.config;

import org.eclipse.core.resources.IProject;

public class ProxyProjects {
	private IProject iProject=null;
	public Object parent = null;
	public ProxyProjects (IProject iProject,ProxyCust parent)
	{
		this.iProject=iProject;
		this.parent=parent;
	}
	public IProject getIProject()
	{
		return iProject;
	}
	public String toString() {
		return iProject.getName();
	}
	public Object getParent()
	{
		return parent;
	}
	public boolean equals(Object target)
	{
		if(!(target instanceof ProxyProjects))
		{
			return false;
		}
		return ((ProxyProjects)target).toString().equals(this.toString());
	}
	public int hashCode()
	{
		return this.toString().hashCode();
	}
}
