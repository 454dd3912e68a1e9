/*
 * Keeps one control's rectangles, one per VOM id, where several ids can share a rectangle.
 * vomRectangles holds the rectangles, and vomIDMap maps each id, as a decimal string, to an
 * Integer index in that list. addRectangle and compareAndMergeDefaultVomRect reuse the index of an
 * equal rectangle. removeRectangle keeps the indices valid by shifting them after a removal. Index
 * 0 is read as the default rectangle.
 */
package com.bravoria.test.ft.vom;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VOMRectangles {
	private ArrayList vomRectangles;
	/**
	 * Keys are String.valueOf(vomId). Values are indices into vomRectangles, so two ids can hold
	 * the same index.
	 */
	private Hashtable vomIDMap;
	public final static int DEFAULT_VOM_ID = 0;

	public VOMRectangles() {
		super();
		this.vomRectangles = new ArrayList();
		this.vomIDMap = new Hashtable();
	}

	public VOMRectangles(int vomId, Rectangle rect) {
		this();
		this.addRectangle(vomId, rect);
	}

	public VOMRectangles(Rectangle rect) {
		this();
		this.addRectangle(DEFAULT_VOM_ID, rect);
	}

	/**
	 * The map and the list are taken as given, except that a null map becomes an empty Hashtable.
	 */
	public VOMRectangles(Hashtable vomIdMap, ArrayList rects) {
		super();
		this.setVomIDMap(vomIdMap);
		this.setVomRectangles(rects);
	}

	public void setVomRectangles(ArrayList rects) {
		this.vomRectangles = rects;
	}

	public void setVomIDMap(Hashtable vomIdMap) {
		if (vomIdMap == null) {
			this.vomIDMap = new Hashtable();
		} else {
			this.vomIDMap = vomIdMap;
		}
	}

	public void addRectangle(int vomId, Rectangle rect) {
		// indexOf compares with Rectangle.equals, so equal geometry is stored once. For example,
		// ids 1 and 2 added with equal rectangles both map to index 0.
		int index = this.vomRectangles.indexOf(rect);
		if (index == -1) {
			this.vomRectangles.add(rect);
			index = this.vomRectangles.size() - 1;
		}
		this.vomIDMap.put(String.valueOf(vomId), new Integer(index));
	}

	public void removeRectangle(int vomId) {

		// Example with "0"->0 and "1"->1: removing id 0 deletes list entry 0, then moves "1" down
		// to index 0. If another id still holds the removed index, the list is left unchanged.
		Object obj = this.vomIDMap.remove(String.valueOf(vomId));
		if (obj != null) {
			int removedIndex = ((Integer) obj).intValue();
			Object rectObj = this.vomRectangles.get(removedIndex);
			if (rectObj != null && !this.vomIDMap.containsValue(obj)) {
				this.vomRectangles.remove(removedIndex);
				Enumeration enumKey = this.vomIDMap.keys();
				while (enumKey.hasMoreElements()) {
					Object key = enumKey.nextElement();
					int idx = ((Integer) this.vomIDMap.get(key)).intValue();
					if (idx > removedIndex) {
						this.vomIDMap.put(key, new Integer(idx - 1));
					}
				}
			}
		}

		this.vomIDMap.remove(String.valueOf(vomId));
	}

	public Rectangle getRectangleForVomID(int vomId) {
		Object temp = this.vomIDMap.get(String.valueOf(vomId));
		if (temp != null) {
			Object tempRect = this.vomRectangles.get( ((Integer) temp).intValue());
			if (tempRect != null) {
				return (Rectangle) tempRect;
			}
		}
		return null;
	}

	public Hashtable getVomIDMap() {
		return this.vomIDMap;
	}

	public ArrayList getVomRectangles() {
		return this.vomRectangles;
	}

	/**
	 * Maps the given VOM id to the default rectangle of the other instance,
	 * adding the rectangle if it is not present yet.
	 * @return true if the rectangle was already present
	 */
	public boolean compareAndMergeDefaultVomRect(VOMRectangles vomDefaultRect, int vomId) {
		boolean retVal = false;
		Rectangle temp = vomDefaultRect.getDefaultVomRectangle();
		// A match by Rectangle.equals reuses that index and returns true. Otherwise the rectangle
		// is appended and false is returned.
		int index = this.vomRectangles.indexOf(temp);
		if (index != -1) { //Match
			retVal = true;
			this.vomIDMap.put(String.valueOf(vomId), new Integer(index));
		} else { //No Match
			retVal = false;
			this.vomRectangles.add(temp);
			index = this.vomRectangles.size() - 1;
			this.vomIDMap.put(String.valueOf(vomId), new Integer(index));
		}
		return retVal;
	}

	public Rectangle getDefaultVomRectangle() {
		// Throws IndexOutOfBoundsException when the list is empty.
		return (Rectangle)this.vomRectangles.get(0);
	}

	public void convertDefaultToVomId(int vomId) {
		this.vomIDMap.put(String.valueOf(vomId), new Integer(0));
		// The default key "0" is dropped so that only the new id points to index 0.
		if (vomId != 0) {
			this.vomIDMap.remove(String.valueOf(0));
		}
	}

	public int getFirstVomID() {
		Enumeration enumKey = this.vomIDMap.keys();
		// The search starts at 10000, so ids of 10000 and above are never returned. An empty map
		// yields -1.
		int vomId = 10000;
		while (enumKey.hasMoreElements()) {
			int temp = Integer.parseInt( (String) enumKey.nextElement());
			if (temp < vomId) {
				vomId = temp;
			}
		}
		if (vomId < 10000)
			return vomId;
		else
			return -1;
	}

	/**
	 * Replaces the rectangle mapped to the given VOM id.
	 * @param vomID
	 * @param rect
	 */
	public boolean updateRectangle(int vomID, Rectangle rect) {
		Object tempIndex = this.vomIDMap.get(String.valueOf(vomID));
		if (tempIndex != null)
		{
			int index = ((Integer)tempIndex).intValue();
			Object rectObject = this.vomRectangles.get(index);
			if (rectObject != null)
			{
				// Every id that shares this index now sees the new rectangle.
				this.vomRectangles.set(index, rect);
				return true;
			}
			System.out.println("jordan you need not be herer");
		}
		return false;
	}

}
