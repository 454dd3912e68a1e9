/*
 * Turns a script subitem into a tree of property-match nodes under a root whose property is null
 * and which is not anchored. A property subitem adds one leaf. An anchor adds one child per
 * property, each carrying the anchor's anchored flag. A list is walked in order, and after each
 * element the newest child of the current node becomes the parent for the next element, so list
 * entries nest deeper. Any other subitem type raises InvalidSubitemException.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.InvalidSubitemException;
import com.bravoria.test.ft.script.Anchor;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.Property;

import java.util.Vector;

public class FindPropertySet {

	private Property property = null;
	private boolean anchored = false;
	private boolean searchRoot = false;

	Vector children = null;

	public FindPropertySet(IProperty property, boolean anchored) {
		// The cast lets null through but fails with ClassCastException for any IProperty that is
		// not a Property.
		this.property = (Property) property;
		this.anchored = anchored;
		children = new Vector(4);
	}
	
	public boolean getAnchored() {
		return anchored;
	}
	
	public void setAnchored(boolean value) {
		anchored = value;
	}
	
	public boolean getSearchRoot() {
		return searchRoot;
	}
	
	public void setSearchRoot(boolean value) {
		searchRoot = value;
	}
	
	public IProperty getProperty() {
		return property;
	}

	public void setProperty(IProperty property) {
		this.property = (Property) property;
	}

	public FindPropertySet[] getChildren() {
		// Returns a new array on each call, which is empty when no child was added.
		return (FindPropertySet[]) children.toArray(new FindPropertySet[0]);
	}

	public void addChild(FindPropertySet child) {
		children.add(child);
	}
	
	public static FindPropertySet generatePropertySet(Subitem subitem) {
		FindPropertySet rootNode = new FindPropertySet(null, false);
		processProperty(subitem, rootNode);
		return rootNode;
	}
	
	private static void processProperty(Subitem subitem, FindPropertySet currentNode) {
		if(subitem instanceof com.bravoria.test.ft.script.Property) {
			com.bravoria.test.ft.script.Property scriptProperty = (com.bravoria.test.ft.script.Property) subitem;
			Property property = new Property(scriptProperty.getPropertyName(), scriptProperty.getPropertyValue());
			currentNode.addChild(new FindPropertySet(property, false));
		} else if(subitem instanceof Anchor) {
			boolean anchored = ((Anchor) subitem).getAnchored();
			com.bravoria.test.ft.script.Property[] properties = ((Anchor) subitem).getProperties();

			for(int x=0; x<properties.length; x++) {
				currentNode.addChild(new FindPropertySet(new Property(properties[x].getPropertyName(),
																			properties[x].getPropertyValue()),
															anchored));
			}
		} else if(subitem instanceof List) {
			Subitem[] list = ((List) subitem).getSubitems();

			for(int x=0; x<list.length; x++) {
				processProperty(list[x], currentNode);
				// For a list [A, B] of properties, A lands under the current node, then A's node
				// becomes the parent of B.
				FindPropertySet[] children = currentNode.getChildren();
				if((children != null) && (children.length > 0))
					currentNode = children[children.length-1];
			}
		} else {
			// A null subitem fails every instanceof test and then throws NullPointerException
			// here.
			String excep = Message.fmt("findpropertyset.invalid_suibitem", subitem.getClass().getName());
			throw new InvalidSubitemException(excep);
		}
	}
}
