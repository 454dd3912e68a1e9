/*
 * Mutable holder for one string comparison result: two strings, an edit distance, index and
 * position pairs, a boolean column array, a list of Points and a list-node index. The setters
 * overwrite fields directly. Both addColArray methods replace colArray with a new, longer copy,
 * and addLinkedListItem appends a point, creating the list on first use.
 */
package com.bravoria.test.ft.ui.jfc;

public class DifferentString {
	String left, right;
	int editDistance;
	int leftIndex=0, rightIndex=0;
	int leftPos=0, rightPos=0;
	boolean[] colArray;
	java.util.LinkedList list = null;
	/**
	 * Stays -1 until setNodeIndex is called.
	 */
	int listNodeIndex = -1;

	public DifferentString() { }
	public DifferentString(
		String left,
		String right,
		int editDistance,
		int leftIndex,
		int rightIndex,
		int leftPos,
		int rightPos,
		boolean[] colArray,
		java.util.LinkedList list)
	{
		this.left = left;
		this.right = right;
		this.editDistance = editDistance;
		this.leftIndex = leftIndex;
		this.rightIndex = rightIndex;
		this.leftPos = leftPos;
		this.rightPos = rightPos;
		this.colArray = colArray;
		this.list = list;
	}
	public void setLeft(String str) {
		left = str;
	}
	public void setRight(String str) {
		right = str;
	}
	public void setEditDistance(int val) {
		editDistance = val;
	}
	public void setLeftIndex(int val) {
		leftIndex = val;
	}
	public void setRightIndex(int val) {
		rightIndex = val;
	}
	public void setLeftPos(int val) {
		leftPos = val;
	}
	public void setRightPos(int val) {
		rightPos = val;
	}
	public void setColArray(boolean[] arr) {
		colArray = arr;
	}
	public void setNodeIndex(int index) {
		listNodeIndex = index;
	}
	/**
	 * Builds a new array from arr with b appended and drops the previous colArray. For example,
	 * {true} with false gives {true,false}, and a null arr gives {b}.
	 */
	public void addColArray(boolean[] arr, boolean b) {
		int len = (arr==null) ? 0 : arr.length;
		colArray = new boolean[len+1];
		for(int i=0; i<len; i++) {
			colArray[i] = arr[i];
		}
		colArray[len] = b;
	}
	/**
	 * Appends arr after the current contents, treating a null colArray as empty. arr must not be
	 * null.
	 */
	public void addColArray(boolean[] arr) {
		int olen = (colArray==null) ? 0 : colArray.length;
		int clen = arr.length;
		boolean[] old = colArray;
		colArray = new boolean[olen+clen];
		for(int i=0; i<olen; i++) {
			colArray[i] = old[i];
		}
		for(int i=0; i<clen; i++) {
			colArray[olen+i] = arr[i];
		}
	}
	public void addLinkedListItem(java.awt.Point p) {
		if(list==null) {
			list = new java.util.LinkedList();
		}
		list.add(p);
	}
}
