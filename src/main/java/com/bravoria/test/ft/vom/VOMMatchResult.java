/*
 * Holds the outcome of matching a newly recognized element: whether a merge is needed, whether a
 * snapshot is needed, an integer id, and a list that collects new mapped objects.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.util.ArrayList;

/**
 * This class stores the match result information that has been collected during
 * recognition of a new element.
 */
public class VOMMatchResult {

	private boolean needMerge;
	private boolean needSnapshot;
	private int vomID;
	private ArrayList newElements;

	/**
	 * Defaults are no merge, no snapshot, id 0 and an empty list.
	 */
	public VOMMatchResult() {
		needMerge = false;
		needSnapshot = false;
		vomID = 0;
		newElements = new ArrayList();
	}

	public VOMMatchResult(boolean merge, boolean snapshot, int id) {
		needMerge = merge;
		needSnapshot = snapshot;
		vomID = id;
		newElements = new ArrayList();
	}

	public boolean isSnapshotNeeded() {
		return needSnapshot;
	}

	public int getVomID() {
		return vomID;
	}

	public void setVomID(int i) {
		vomID = i;
	}

	/**
	 * Also prints a line to standard output when the flag is set true.
	 */
	public void setNeedSnapshot(boolean b) {

		if (b)
			System.out.println("Snapshot is needed");

		needSnapshot = b;
	}

	public void setNeedMerge(boolean b) {
		needMerge = b;
	}

	public boolean isMergeNeeded() {
		return needMerge;
	}

	public void addNewElements(IMappedTestObject el) {
		newElements.add(el);
	}

	/**
	 * Returns the live list, so changes made by callers show up in this result.
	 */
	public ArrayList getNewElemenst() {
		return newElements;
	}

}
