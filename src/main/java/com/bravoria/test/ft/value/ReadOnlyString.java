/*
 * Pairs a base object with a String value. Equality and hashing look only at the String, so an
 * instance equals any ReadOnlyString or String with the same text, whatever the base object. The
 * value can still be replaced through setReadOnlyString.
 */
package com.bravoria.test.ft.value;

/**
 * Represents a read-only string belonging to a base object.
 */
public class ReadOnlyString{
	private Object base = null;
	private String value = null;
	/**
	 * Creates a ReadOnlyString object.
	 * @param o The base object.
	 * @param s The string value.
	 */
	public ReadOnlyString(Object o,String s){
		 base = o;
		value = s;
	}

	public Object getBaseObject(){
		 return base;
	}

	/**
	 * Returns the string value.
         * @return The value as a String.
	 */
	public String getReadOnlyString(){
		return value;
	}

	/**
	 * Sets the string value.
         * @param s The new value.
	 */
	public void setReadOnlyString(String s){
		value = s;
	}

	/**
	 * Returns the string value representation of this object.
	 *
         * @return The string value of this object.
	 */
	public String toString(){
            // A null value makes this return null rather than the text "null".
            return value;
	}

	/**
	 * Returns a hash code for this ReadOnlyString instance.
	 *
	 * @return the int hash code for this string
	 */
	public int hashCode(){
            // Hashing the text matches String.hashCode, so an instance and an equal String hash
            // alike.
            return (value != null) ? value.hashCode() : 0;
	}

	/**
	 * Compare this object to another. 
         * The <CODE>obj</CODE> argument must be a String or a ReadOnlyString.
	 *
	 * @param obj the Object to be compared for equality
	 * @return <CODE>true</CODE> if the string value of
	 * this ReadOnlyString is equal to
	 * the string value of <CODE>obj</CODE>, and <CODE>false</CODE> otherwise.
	 */
	public boolean equals(Object obj){
            String compString = null;
            // obj is known to be non-null past this line.
            if (obj == null) return false;
            if (obj instanceof ReadOnlyString)
                compString = ((ReadOnlyString)obj).value;
            else if (obj instanceof String)
                compString = (String)obj;
            else
                return false;
            // A null value matches only another ReadOnlyString whose value is also null.
            return (value != null) ? value.equals(compString)
                                   : compString == null;
	}
}
