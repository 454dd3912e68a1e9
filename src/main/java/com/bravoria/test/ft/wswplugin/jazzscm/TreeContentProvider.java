/*
 * Feeds one side of a two-sided tree viewer from the CompareContentNode tree. The side index given
 * at construction, CompareContentNode.LEFT or RIGHT, picks which element of each node is shown.
 * Each MtoInputElement is mapped to its associated node, whose children or parent are read for
 * that side, so every element passed in must have its associated node set. Other input types
 * produce null or false.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeContentProvider implements ITreeContentProvider {

	private int side;
	private FtDebug debug;
	
	public TreeContentProvider(int side) {
		debug = new FtDebug("Integration");
		this.side = side;
	}

	/**
	 * Children are this side's elements of the associated node's child nodes, in child order.
	 */
	public Object[] getChildren(Object elem) {
		
		if(FtDebug.DEBUG) {
			debug.verbose("TreeContentProvider getChildren called");
		}
		
		if(elem instanceof MtoInputElement) {
			CompareContentNode associatedNode = ((MtoInputElement)elem).getAssociatedNodeElem();
			return associatedNode.getChildren(side).toArray();
		} else {
			if(FtDebug.DEBUG && (elem == null)) {
				debug.verbose("TreeContentProvider getChildren elem is null");
			}
		}
		
		return null;
	}

	/**
	 * Returns null for a root node, whose parent is null, and for input that is not an
	 * MtoInputElement.
	 */
	public Object getParent(Object elem) {
		if(elem instanceof MtoInputElement) {
			CompareContentNode associatedNode = ((MtoInputElement)elem).getAssociatedNodeElem();
			CompareContentNode parentNode = associatedNode.getParent();
			if(parentNode != null) {
				return parentNode.getElem(side);
			}
		} else {
			if(FtDebug.DEBUG && (elem == null)) {
				debug.verbose("TreeContentProvider getParent elem is null");
			}
		}
		return null; //no parent or not a tree element
	}

	public boolean hasChildren(Object elem) {
		if(elem instanceof MtoInputElement) {
			CompareContentNode associatedNode = ((MtoInputElement)elem).getAssociatedNodeElem();
			if(associatedNode.getChildrenSize() > 0){
				return true;				
			} else {
				return false;
			}
		} else {
			if(FtDebug.DEBUG && (elem == null)) {
				debug.verbose("TreeContentProvider hasChildren elem is null");
			}
		}
		return false;
	}

	/**
	 * Top-level elements are computed the same way as children, so the viewer input must itself be
	 * an MtoInputElement whose node's children form the top level.
	 */
	public Object[] getElements(Object elem) {
		return getChildren(elem);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
