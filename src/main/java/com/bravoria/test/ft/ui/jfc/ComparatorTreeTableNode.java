/*
 * Tree-table row that pairs a property key with left and right values, each wrapped in a
 * ValueObject, and a checkbox. Building a node with a key also builds its child rows from the
 * property sets of the two values, pairing them by index. Each child is kept both as a tree child
 * and in the children Vector, and setCheck walks that Vector to pass its state down.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.impl.Property;
import com.bravoria.test.ft.vp.impl.PropertySet;

import javax.swing.JCheckBox;

class ComparatorTreeTableNode extends javax.swing.tree.DefaultMutableTreeNode {
	private static final FtDebug debug = new FtDebug("ui");
	
	/**
	 * Stays null for a node made by the no-argument constructor or with a null key; left, right
	 * and check then stay null too.
	 */
	Object property = null;
	ValueObject left = null,
		right = null;
	javax.swing.JCheckBox check = null;
	java.util.Vector children = new java.util.Vector();

	public ComparatorTreeTableNode() {
		super();
	}
	
	public ComparatorTreeTableNode(Object obj, Object l, Object r, boolean isChecked) {
		super();
		if(obj==null) return;
		this.property = obj;
		this.left = new ValueObject(l);
		this.right = new ValueObject(r);
		// The box is selected when isChecked is false, so isChecked true starts it unselected.
		this.check = new javax.swing.JCheckBox("", !isChecked);
		getChildren();
	}
	
	public Object getProperty() {
		return property;
	}
	
	public void setProperty(Object obj) {
		property = obj;
	}

	public ValueObject getLeftValueObject() {
		return left;
	}
	
	/**
	 * removeAllChildren runs first because getChildren adds fresh tree children without clearing
	 * the old ones. getChildren clears only the Vector.
	 */
	public void setLeftValueObject(ValueObject obj) {
		left = obj;
		obj.getDescription();
		this.removeAllChildren();
		this.getChildren();
	}

	public ValueObject getRightValueObject() {
		return right;
	}
	
	/**
	 * Only the wrapped object changes; the child rows are not rebuilt.
	 */
	public void setRightValueObject(Object obj) {
		right.setObject(obj);
	}

	public boolean getCheck() {
		return check.isSelected();
	}

	public void setCheck(boolean isChecked) {
		check.setSelected(isChecked);
		for(int i=0; i<children.size(); i++) {
			((ComparatorTreeTableNode)children.elementAt(i)).setCheck(isChecked);
		}
	}

	public String toString() {
		if(property!=null) return property.toString();
		return null;
	}
	
	/**
	 * The row count is the larger of the left and right counts. For
	 * example, 3 left properties and no right set give 3 rows whose right values are null. Each
	 * row takes its key from the left property when there is one. A child gets
	 * !check.isSelected(), which its constructor inverts again, so the child box matches the
	 * parent box.
	 */
	protected java.util.Vector getChildren() {
		children.removeAllElements();
		if(left==null && right==null) return children;
		PropertySet l = null,
			r = null;
		if(left!=null)
			 l = left.getChildren();
		if(right!=null)
			 r = right.getChildren();
		if(l==null && r==null) return children;
		int lsize = (l==null) ? 0 : l.getPropertyCount();
		int rsize = (r==null) ? 0 : r.getPropertyCount();
		int size = Math.max(lsize, rsize);
		Property lprop = null,
			rprop = null;
		Object prop, lval, rval;
		ComparatorTreeTableNode node;
		for(int i=0; i<size; i++) {
			lprop = rprop = null;
			if(i<lsize)
				lprop = (Property)l.getProperty(i);
			if(i<rsize)
				rprop = (Property)r.getProperty(i);
			prop = (lprop==null) ? rprop.getProperty() : lprop.getProperty();
			lval = (lprop==null) ? null : lprop.getValue();
			rval = (rprop==null) ? null : rprop.getValue();
			node = new ComparatorTreeTableNode(prop,lval,rval,!check.isSelected());
			add(node);
			children.add(node);
		}
		return children;
	}

	public java.util.Vector getChildrenVector() {
		return children;
	}
}
