/*
 * Holds an ordered list of map ids, each with a checked flag, keeping at most one entry per id.
 * Every operation searches linearly by id using equals. addUnUsedObject adds an id or updates an
 * existing one, setChecked only updates, and getMapId gives index access for iterating up to
 * getSize.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

public class OmUnUsedObjectSet {
	private static final FtDebug debug = new FtDebug("ui");

	private Vector set = null;	// set of unused objects
	
	public OmUnUsedObjectSet() {
		set = new Vector();
	}

	/**
	 * For example, adding "a" as true and then "a" as false leaves one entry for "a", unchecked.
	 */
	public void addUnUsedObject(String mapId, boolean checked) {
		int size = set.size();
		for (int i = 0; i < size; i++) {
			UnUsedObject unUsedObj = (UnUsedObject) set.elementAt(i);
			if (unUsedObj.getMapId().equals(mapId)) { // object already exists
				unUsedObj.setChecked(checked);
				return;
			}			
		}
		// add new object, object not found
		set.addElement(new UnUsedObject(mapId, checked));
	}

	/**
	 * Stops at the first match, which is the only one since ids are unique. Later entries shift
	 * down one index, and an unknown id is ignored.
	 */
	public void deleteUnUsedObject(String mapId) {
		int size = set.size();
		for (int i = 0; i < size; i++)
			if (((UnUsedObject) set.elementAt(i)).getMapId().equals(mapId)) { // object found
				set.removeElementAt(i); // object found, remove it from set
				break;
			}	
	}

	public String getMapId(int index) {
		// An out-of-range index, including a negative one, returns null instead of throwing.
		if (index > -1 && index < set.size()) {
			UnUsedObject unUsedObj = (UnUsedObject) set.elementAt(index);
			return unUsedObj.getMapId();
		}
		return null;
	}
	
	public boolean getChecked(String mapId) {
		int size = set.size();
		for (int i = 0; i < size; i++) {
			UnUsedObject unUsedObj = (UnUsedObject) set.elementAt(i);
			if (unUsedObj.getMapId().equals(mapId)) {
				return unUsedObj.isChecked();
			}
		}
		// An unknown id reports false, the same as an entry that exists but is unchecked.
		return false;
	}
	
	public void setChecked(String mapId, boolean checked) {
		// Unlike addUnUsedObject, an unknown id is not added; the call does nothing.
		for (int i = 0; i < set.size(); i++) {
			UnUsedObject unUsedObj = (UnUsedObject) set.elementAt(i);
			if (unUsedObj.getMapId().equals(mapId)) { // object found
				unUsedObj.setChecked(checked); // reset checked value
				return;
			}	
		}
	}

	public int getSize() {
		return set.size();
	}

/////////////////////////////////////////////////////////////////////////
	
	class UnUsedObject {
		private String mapId;
		private boolean checked;

		public UnUsedObject(String mapId, boolean checked) {
			this.mapId = mapId;
			this.checked = checked;
		}

		protected void setChecked(boolean checked) {
			this.checked = checked;
		}

		protected boolean isChecked() {
			return checked;
		}

		protected String getMapId() {
			return mapId;
		}
	}

}
