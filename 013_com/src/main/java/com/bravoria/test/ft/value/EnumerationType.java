/*
 * Pairs an array of item texts with the index of the current item. The index and the array are set
 * independently and never checked against each other. getCurrentText reads the array at that
 * index, or returns the index as text when no array is set.
 */
package com.bravoria.test.ft.value;

/**
 * Holds a list of (String) items and remembers which item is the current value.
 */
public class EnumerationType{
	private int current = 0;
	private String[] enumeration = null;

	/**
	 * Creates an EnumerationType with the specified index and values.
	 *
	 * @param i This is the index of the current item in the values
	 * @param s This is the String array of possible values
	 */
	public EnumerationType(int i, String[] s){
		 // The caller's array is stored itself, so later changes to it show through
		 // getEnumerationLiterals and getCurrentText.
		 current = i; enumeration = s;
	}

	/**
	 * Returns the index of the current item.
	 *
	 * @return index of the current value
	 */
	public int getCurrentIndex(){
		return current;
	}

	/**
	 * Designates the index of the current item.
	 *
	 * @param i index of the current value.
	 */
	public void setCurrentIndex(int i){
		 current = i;
	}

	/**
	 * Returns the String array this EnumerationType is attached to.
	 *
	 * @return String[] array of possible values
	 */
	public String[] getEnumerationLiterals(){
		return enumeration;
	}

	/**
	 * Assigns a String array a list of possible values.
	 *
	 * @param strs a String[] list of possible values
	 */
	public void setEnumerationLiterals(String[] strs){
		enumeration = strs;
	}

	/**
	 * Returns the text of the current item, or the index as text
	 * if no values are set.
	 *
	 * @return String the current item's text
	 */
	public String getCurrentText(){
		// With no array set, index 3 gives "3".
		if (enumeration == null) return Integer.toString(current);
		// The index must lie within the array; for example, an index of 2 with a two-item array
		// throws ArrayIndexOutOfBoundsException.
		return enumeration[current];
	}
}
