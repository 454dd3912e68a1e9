package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.compare.structuremergeviewer.ICompareInputChangeListener;
import org.eclipse.swt.graphics.Image;

public class CompareContentNode implements ICompareInput {

	/**
	 * Difference states kept in colorFlag; EMPTY is the starting state and matches none of the
	 * highlighting queries.
	 */
	private static final int EMPTY =0;
	private static final int DEFAULT = 1;
	private static final int NO_LEFT = 2;
	private static final int NO_RIGHT = 3;
	private static final int PROPERTY_DIFF = 4;
	private static final int SUB_OBJ_DIFF=5;

	/**
	 * Indexes into elems, also passed as the side argument to getChildren(int) and getElem(int).
	 */
	public static final int RIGHT = 1;
	public static final int LEFT = 0;
	
	private CompareContentNode parentNode;
	private MtoInputElement[] elems;			//left = 0, right =1;
	private List<CompareContentNode> children;
	/**
	 * Holds one of the private state constants; every setter overwrites it, so a node keeps only
	 * the last difference set.
	 */
	private int colorFlag;
	private FtDebug debug;
	
	/**
	 * Either element may be passed, and children starts empty until add is called. The elements
	 * are not linked back to this node here; TreeContentProvider and TreeLabelProvider rely on
	 * getAssociatedNodeElem, so that link has to be made separately with setAssociatedNodeElem.
	 */
	public CompareContentNode(CompareContentNode parentNode, MtoInputElement leftElem, MtoInputElement rightElem) {
		debug = new FtDebug("Integration");
		elems = new MtoInputElement[2];
		this.parentNode = parentNode;
		elems[LEFT] = leftElem;
		elems[RIGHT] = rightElem;
		children = new ArrayList<CompareContentNode>();
		colorFlag = EMPTY;
		debug.verbose("Constructed the CompareContentNode");
	}

	//We will keep the left part of the tree and need to copy the contents from right tree to left
	public void copyRightTestObjectToLeft(ObjectMap om, boolean deep) {
		// A missing right element makes the left element null too, which also stops the deep
		// recursion below.
		if(elems[RIGHT] == null) {
			elems[LEFT] = null;
			debug.verbose("elem[RIGHT] is null");
			
		} else {
			// Both sides hold an object: each property of the right object is cloned and set on
			// the left object, property by property.
			if(elems[LEFT].getElem() != null){
				debug.verbose("elem[LEFT] is not  null");
				IMappedTestObject leftMappedTestObj = elems[LEFT].getElem();
				
				if(elems[RIGHT].getElem() != null){
					IMappedTestObject rightMappedTestObj = elems[RIGHT].getElem();
					
					String[] properties = rightMappedTestObj.getPropertyNames();
					for (int i=0; i<properties.length; i++) {
						MappedTestObjectProperty rightMappedTestObjectProp = rightMappedTestObj.getPropertyData(properties[i]);
						MappedTestObjectProperty leftMappedTestObjectProperty = (MappedTestObjectProperty)rightMappedTestObjectProp.clone();
						((MappedTestObject)leftMappedTestObj).setProperty(leftMappedTestObjectProperty);	
					}
					
				} else {
					//Performing the remove opration
					om.remove(elems[LEFT].getElem().getId(), false, false);
					// After om.remove drops the left object from the map by id, the element is
					// cleared so the row shows as an empty side.
					elems[LEFT].setElem(null);
				}
				
			} else {
				
				// Left side is empty: a new MappedTestObject is built from the right object,
				// parented to the parent node's left object, given the right object's map
				// properties, added to om, given the right object's id and installed as the left
				// element. This branch needs a parent node, since the new object's parent comes
				// from parentNode.
				debug.verbose("elem[LEFT] is null");
				
				MappedTestObject newNode = new MappedTestObject(elems[RIGHT].getElem());
				newNode.setParent(parentNode.getLeft().getElem());
				if(elems[LEFT].getElem() != null) {
					if(elems[LEFT].getElem().getOwned() != null){
						newNode.setOwner(elems[LEFT].getElem().getOwner());
					}
				}
				newNode.setMapProperties(elems[RIGHT].getElem().getMapProperties());
				om.addElement(newNode);
				newNode.setId(elems[RIGHT].getElem().getId());
				elems[LEFT].setElem(newNode);
			}
		}
		
		// The children visited are those of the left element's associated node, not this.children
		// directly, so that link has to point at this row for the recursion to follow this
		// subtree.
		if(deep && elems[LEFT] != null) {
			debug.verbose("Performing deep copy");
			List<CompareContentNode> compareContentNode = elems[LEFT].getAssociatedNodeElem().getChildren();
			for (CompareContentNode temp : compareContentNode) {
				temp.copyRightTestObjectToLeft(om, deep);
			}
		} else {
			return ;
		}
	}

	public int getColorFlag() {
		return colorFlag;
	}

	public void setColorFlag(int value) {
		this.colorFlag = value;
	}
	
	public void add(CompareContentNode node) {
		children.add(node);
	}

	public void addCompareInputChangeListener(ICompareInputChangeListener listener) {
	}

	public void copy(boolean overwrite) {
	}

	public ITypedElement getAncestor() {
		return null; //Our Merge Viewer does not represent an ancestor
	}
	
	public Image getImage() {
		return null;
	}
	
	public MtoInputElement getLeft() {
		return elems[LEFT];
	}

	private boolean isEmpty(int side) {
		return elems[side] == null || elems[side].isEmpty();
	}
	
	/**
	 * Prefers the left element's name, falls back to the right, and gives null when both sides are
	 * null or hold no object; toString returns the same value.
	 */
	public String getName() {
		String name = null;
		if(isEmpty(LEFT) == false) {
			name = getLeft().getName();
		} else if(isEmpty(RIGHT) == false) {
			name = getRight().getName(); 
		} else {
			debug.verbose("Returning null for CompareContentNode.getName()");
		}
		
		return name;
	}

	public MtoInputElement getRight() {
		return elems[RIGHT];
	}

	public void removeCompareInputChangeListener(ICompareInputChangeListener listener) {
	}

	public int getChildrenSize() {
		return children.size();
	}
	
	
	/**
	 * Gives null rather than an empty list when there are no children; otherwise one entry per
	 * child in child order, taken from the given side, so an entry is null where that child has no
	 * element object on that side.
	 */
	public List<ITypedElement> getChildren(int side) {
		if(getChildrenSize() == 0) {
			debug.verbose("ComparecontentNode getChildren returning null");
			return null;
		}
		
			List<ITypedElement> oneSideChilrenList = new ArrayList<ITypedElement>();
			for(CompareContentNode oneChild : children) {
				oneSideChilrenList.add(oneChild.elems[side]);
			}
			return oneSideChilrenList;
	}
	
	public CompareContentNode getParent() {
		return parentNode;
	}
	
	public Object getElem(int side) {
		return elems[side];
	}
	
	public String toString() {
		return getName();
	}
	
	/**
	 * CompareContentNode does not override equals, so this is an identity comparison.
	 */
	public boolean notEquals(CompareContentNode anotherNode) {
		return this.equals(anotherNode) ? false : true;  //reference comparison
	}
	
	public int getKind() {
		return 0;
	}

	public List<CompareContentNode> getChildren() {
		return children;
	}
	
	/**
	 * True only for NO_LEFT or NO_RIGHT.
	 */
	public boolean hasMissingSibling () {
		return (colorFlag == NO_LEFT || colorFlag == NO_RIGHT) ? true : false;
	}
	
	public boolean hasPropDifference () {
		return (colorFlag == PROPERTY_DIFF) ? true : false;
	}
	
	/**
	 * Of the six named states, only EMPTY and DEFAULT give false.
	 */
	public boolean toBeHighLighted () {
		return (hasMissingSibling() || hasPropDifference() || hasDifferentSubObjs()) ? true : false;
	}
	
	public boolean hasDifferentSubObjs () {
		return (colorFlag == SUB_OBJ_DIFF) ? true : false;
	}
	

	/**
	 * Each setter replaces the flag, so for example marking a property difference after a missing
	 * sibling loses the missing-sibling state.
	 */
	public void setDiffSubObj() {
		this.colorFlag = SUB_OBJ_DIFF;
	}
	
	public void setDiffNoLeftSibling() {
		this.colorFlag = NO_LEFT;
	}
	
	public void setNoRightSibling() {
		this.colorFlag = NO_RIGHT;
	}
	
	public void setDiffProp() {
		this.colorFlag = PROPERTY_DIFF;
	}
}
