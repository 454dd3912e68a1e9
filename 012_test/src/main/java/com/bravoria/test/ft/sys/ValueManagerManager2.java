/*
 * Groups ValueManager2 entries by component model name in a lazily created HashtableEx that maps
 * each name to a Vector. add creates the map and the name's Vector on first use, then appends, so
 * duplicates are kept in arrival order. getComponentModels walks the map's keys and hands each
 * name with its Vector to a new ComponentModel. toString dumps the same grouping for debugging.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

public class ValueManagerManager2 {

	private static FtDebug debug = new FtDebug("valueManagerManager2");

	private HashtableEx componentModels = null;
	
	public ValueManagerManager2() {
	}

	/**
	 * A null map means nothing has been added yet; an instance that is never added to never
	 * allocates one.
	 */
	public void add(String componentModel, ValueManager2 value) {

		if (componentModels == null) {
			componentModels = new HashtableEx();
		}
			
		Vector valueManagers = (Vector)componentModels.get(componentModel);
		if (valueManagers == null) {
			valueManagers = addDomain(componentModel);
		}

		valueManagers.addElement(value);
	
	}

	public Enumeration getComponentModels() {
		return new ValueManagerManager2Enumerator(this);
	}
	
	/**
	 * Stores a fresh empty Vector under the name; add calls this only after its lookup found no
	 * list.
	 */
	private Vector addDomain(String domain) {

		if (componentModels == null) {
			componentModels = new HashtableEx();
		}

		Vector valueManagers = new Vector();
		componentModels.put(domain, valueManagers);

		return valueManagers;
	}

	// debug/help only
	public String toString() {

		StringBuffer buf = new StringBuffer("ValueManagerManager2\r\n");
		if (componentModels == null) {
			return buf.toString();
		}
		int length = 0;
		Enumeration e = componentModels.keys();
		while (e.hasMoreElements()) {
			String domain = (String)e.nextElement();
			buf.append(domain + "\r\n");
			Vector valueManagers = (Vector)componentModels.get(domain);
			length = valueManagers.size();			
			for (int i = 0; i < length; i++) {
				Object valueMgrName = valueManagers.elementAt(i);
				// Entries within one model are comma separated, and no line break follows the last
				// one, so the next model name starts right after it.
				if (i > 0) {
					buf.append(",");
				}
				buf.append( valueMgrName.toString() );
			}
		}
		return buf.toString();
	}

	/**
	 * Takes the map reference once at construction, so a manager with no map yields an empty
	 * enumeration. Each nextElement passes the stored Vector for its key to a new ComponentModel.
	 */
	class ValueManagerManager2Enumerator implements Enumeration {
		HashtableEx componentModels = null;
		Enumeration componentModelNames = null;
		ValueManagerManager2Enumerator(ValueManagerManager2 valueManagerManager) {
			componentModels = valueManagerManager.componentModels;
			if (componentModels != null) {
			componentModelNames = componentModels.keys();
			}
		}
		public boolean hasMoreElements() {
			return (componentModelNames == null) ? false : componentModelNames.hasMoreElements();
		}
		public Object nextElement() {
			// Only reached when a caller skips hasMoreElements on an empty manager; it returns
			// null instead of throwing.
			if (componentModelNames == null) { // just in case
				return null;
			}
			String key = (String)componentModelNames.nextElement();
			Vector valueManagers = (Vector)componentModels.get(key);			
			return new ComponentModel(key, valueManagers);
		}
		
	}

}
