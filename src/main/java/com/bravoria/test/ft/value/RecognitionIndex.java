/*
 * Wraps an int index as a Number, so it can stand wherever a Number is accepted, and every
 * conversion is a cast of that int. equals accepts any Number and compares its intValue, so a
 * fractional Number matches its truncated value. The hash is the index itself.
 */
package com.bravoria.test.ft.value;

/**
 * Represents an integer recognition index.
 */
public class RecognitionIndex extends Number{

	private int index=0;
	
	/**
	 * Creates a new RecognitionIndex instance.
	 * @param i The recognition index as an int.
	 */
	public RecognitionIndex(int i){
		index=i;
	}
	
	/**
	 * Returns the recognition index.
         * @return The recognition index as an int.
	 */
	public int getRecognitionIndex(){
		return index;
	}

	/**
	 * Sets the recognition index.
	 *
	 * @param i The recognition index as an int.
	 */
	public void setRecognitionIndex(int i){
		index=i;
	}

	/**
	 * Returns the String value of this RecognitionIndex.
	 *
	 * @return The String value of this RecognitionIndex,
	 * which is always equal to this RecognitionIndex's 
	 * int recognition index.
	 */
	public String toString(){
		return Integer.toString(index);
	}
	
	/**
	 * Returns a hash value for this RecognitionIndex.
	 *
	 * @return The hash code for this RecognitionIndex.
	 */	
	public int hashCode(){
		// Equal RecognitionIndex values hash alike, and an Integer with the same value hashes the
		// same too, since Integer.hashCode is its value.
		return index;
	}
	
	/**
	 * Compares this RecognitionIndex to <CODE>other</CODE>.
	 * If <CODE>other</CODE> is a RecognitionIndex or a Number,
	 * returns <CODE>true</CODE> iff both this RecognitionIndex and <CODE>other</CODE>
	 * have the same int index.
	 * If <CODE>other</CODE> is not a number, returns <CODE>false</CODE>.
	 *
	 * @param other The object to compare against this RecognitionIndex.
	 * @return whether the object is a RecognitionIndex or Number equal to this RecognitionIndex.
	 */	
	public boolean equals(Object other){
		if (other instanceof RecognitionIndex)
			return getRecognitionIndex()==((RecognitionIndex)other).getRecognitionIndex();
		// Any other Number is truncated by intValue, so Double 3.7 equals an index of 3, and Long
		// 4294967299 also equals 3 after narrowing. The reverse call on those Numbers uses their
		// own equals and returns false.
		if (other instanceof Number)
			return getRecognitionIndex()==((Number)other).intValue();
		return false;	
	}

	/**
	 * Returns the int value of this object.
         * @return The int value of this object.
	 */
	public int intValue(){ return index; }
	/**
         * Returns the long representation of this object's index.
	 */
	public long longValue(){ return (long)index; }
	/**
         * Returns the short representation of this object's index.
	 */
	public short shortValue(){ return (short)index; }
	/**
         * Returns the byte representation of this object's index.
	 */
	public byte byteValue(){ return (byte)index; }
	/**
         * Returns the double representation of this object's index.
	 */
	public double doubleValue(){ return (double)index; }
	/**
         * Returns the float representation of this object's index.
	 */
	public float floatValue(){ return (float)index; }
}
