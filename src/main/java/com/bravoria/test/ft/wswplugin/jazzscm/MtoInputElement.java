/*
 * Wraps one mapped test object, possibly null, as a compare-framework typed element and links it
 * back to the CompareContentNode row it belongs to. A null object marks an empty side: it renders
 * with a shared empty-node image and a blank label, and isEmpty reports true. isLeft and
 * getSiblingElem find the other side through the associated node, so setAssociatedNodeElem must be
 * called before either is used.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.compare.ITypedElement;
import org.eclipse.swt.graphics.Image;

public class MtoInputElement implements ITypedElement{

	/*
	 * the actual Mapped test object in object map
	 */
	private IMappedTestObject mto;
	private CompareContentNode associatedNode;
	private FtDebug debug;
	/**
	 * Static, so one image serves every instance; it is created lazily in getImage and recreated
	 * if something has disposed it.
	 */
	private static Image emptyNodeImage;
	
	public MtoInputElement(IMappedTestObject mto) {
		debug = new FtDebug("Integration");
		this.mto = mto;
		debug.verbose("MtoInputElement constructor called");
	}
	
	public MtoInputElement() {
		debug = new FtDebug("Integration");
		this.mto = null;
		debug.verbose("MtoInputElemen constructor called with mto = null");
	}

	/**
	 * Only empty elements get an image here; TreeLabelProvider chooses its own images for the
	 * tree.
	 */
	public Image getImage() {
		if (mto == null) {
			if (emptyNodeImage == null || emptyNodeImage.isDisposed()) {
				emptyNodeImage = ObjectMapCompareImage.EMPTY_NODE.createImage(true);
			}
			return emptyNodeImage;
		}
		
		return null; //returns null for other nodes
	}

	public String getName() {
		
		if(mto == null) {
			return "                                                         ";   //blank label for an empty node
		}
		return getTreeItemDisplayString(mto);
	}

	public String toString() {
		return getName();
	}

	public String getType() {
		return null;
	}
	
	public void setAssociatedNodeElem (CompareContentNode node) {
		associatedNode = node;
	}
	
	/**
	 * Builds "domain: role: descriptive name: class name" from the object's fields; a null object
	 * gives an empty string.
	 */
	protected String getTreeItemDisplayString(IMappedTestObject mto) {
		String itemString = "";
		if (mto != null) {
			itemString = itemString.concat(mto.getDomainName());
			itemString = itemString.concat(": ");
			itemString = itemString.concat(mto.getRole());
			itemString = itemString.concat(": ");
			itemString = itemString.concat(mto.getDescriptiveName());
			itemString = itemString.concat(": ");
			itemString = itemString.concat(mto.getClassName().toString());
		}
		if(FtDebug.DEBUG) {
			debug.verbose("getTreeItemDisplayString " + itemString);
		}
		return itemString;
	}
	
	public CompareContentNode getAssociatedNodeElem() {
		return associatedNode;
	}
	
	public IMappedTestObject getElem() {
		return mto;
	}
	
	public void setElem(IMappedTestObject imto) {
		mto = imto;
	}
	
	public boolean isLeft() {
		assert(associatedNode != null);		//not expecting this...
		// MtoInputElement does not override equals, so this is true only when this very instance
		// is the node's left element.
		return associatedNode.getLeft().equals(this);
	}
	
	public boolean isEmpty() {
		if(mto == null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the element on the other side of the same row, which can be null if the row was
	 * built without one.
	 */
	public MtoInputElement getSiblingElem() {
		if(isLeft() == true) {
			return getAssociatedNodeElem().getRight();
		} else {
			return getAssociatedNodeElem().getLeft();
		}
	}
}
