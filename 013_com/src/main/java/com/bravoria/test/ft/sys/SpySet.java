/*
 * Keeps a duplicate-free collection in a SpyVector: every addElement first calls isInSet, which
 * searches the vector with indexOf from index 0, and adds only on a miss. Primitive int and float
 * values are boxed into Integer and Float for the search, so matching depends on how the vector's
 * indexOf compares them.
 */
package com.bravoria.test.ft.sys;

public class SpySet {
	private SpyVector vector;

	public SpySet(
		String p0,
		int p1,
		int p2,
		int p3){
		vector = new SpyVector(p0,p1,p2,p3);
	}

	public SpySet(String p0, int p1, int p2){
		vector = new SpyVector(p0,p1,p2);
		}

	public SpySet(
		String p0,
		int p1){
		vector = new SpyVector(p0,p1);
		}

	public SpySet(String p0){
		vector = new SpyVector(p0);
		}

	public SpySet(
		int p0,
		int p1,
		int p2){
		vector = new SpyVector(p0,p1,p2);
		}

	public SpySet(int p0, int p1){
		vector = new SpyVector(p0,p1);
		}

	public SpySet(int p0){
		vector = new SpyVector(p0);
		}

	public SpySet (){
		vector = new SpyVector();
		}

	/**
	 * The given vector is used as it is, so any duplicates it already holds stay.
	 */
	public SpySet(SpyVector p0){
		vector = p0;
		}

	/**
	 * Returns the backing vector itself; adding through it skips the duplicate check.
	 */
	public SpyVector getSpyReference(){
		return vector;
	}

	public void addElement(int p0){
		if(isInSet(p0) == false) {vector.addElement(p0);}
		}

	public void addElement(float p0){
		if(isInSet(p0) == false) {vector.addElement(p0);}
		}

	public void addElement(String p0){
		if(isInSet(p0) == false) {vector.addElement(p0);}
		}

	public void addElement(SpyMemory p0){
		if(isInSet(p0) == false) {vector.addElement(p0);}
		}


	/**
	 * Goes through SpyVector's Object dispatch, which throws Error for types it does not handle.
	 */
	public void addElement(Object p0){
		if(isInSet(p0) == false) {vector.addElement(p0);}
		}

	public boolean isEmpty(){
		return vector.isEmpty();
		}

	public void removeAllElements(){
		vector.removeAllElements();
		}

	/**
	 * Removes only the first match, which is the only one when every add went through this class.
	 */
	public void removeElement(int p0){
		int location = vector.indexOf(new Integer(p0),0);
		if(location != -1) {vector.remove(location);}
		}

	public void removeElement(float p0){
		int location = vector.indexOf(new Float(p0),0);
		if(location != -1) {vector.remove(location);}
		}

	public void removeElement(String p0){
		int location = vector.indexOf(p0,0);
		if(location != -1) {vector.remove(location);}
		}

	public void removeElement(SpyMemory p0){
		int location = vector.indexOf(p0,0);
		if(location != -1) {vector.remove(location);}
		}

	public void removeElement(Object p0){
		int location = vector.indexOf(p0,0);
		if(location != -1) {vector.remove(location);}
		}

	public boolean isInSet(int p0){
		if(vector.indexOf(new Integer(p0),0) != -1) {return true;}
		return false;
		}

	public boolean isInSet(float p0){
		if(vector.indexOf(new Float(p0),0) != -1) {return true;}
		return false;
	} 


	public boolean isInSet(String p0){
		if(vector.indexOf(p0,0) != -1) {return true;}
		return false;
		}

	public boolean isInSet(SpyMemory p0){
		if(vector.indexOf(p0,0) != -1) {return true;}
		return false;
		}

	public boolean isInSet(Object p0){
		if(vector.indexOf(p0,0) != -1) {return true;}
		return false;
		}
}
