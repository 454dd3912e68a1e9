/*
 * Base for asset topic nodes: holds an ordered list of child assets fed by add and emptied by
 * clear, and adapts only to IResource, answering with the plugin's current script.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.ArrayList;

public abstract class TestAssetTopic implements ITestAssetTopic {
private ArrayList tas = new ArrayList();
/**
 * Package-private, so only classes in this package can subclass it.
 */
TestAssetTopic() { 
}

	public void add(ITestAsset ta) { 
		tas.add(ta);
	}
	
	public void clear() {
		tas.clear();
	}

	public Object[] getChildren() {
		return tas.toArray();
	}
	
	public boolean hasChildren() {	
		return tas.size() != 0;
	}
	
	static private Class iResourceClass;
	public Object getAdapter(Class c) {
		if(iResourceClass == null) {
			iResourceClass = classForName("org.eclipse.core.resources.IResource");
		}	
		if(iResourceClass.equals(c))
			return RftUIPlugin.getScript();
		else
			return null;
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
	
}
