/*
 * Wraps a single String for exact-match comparison. Equality and hashing depend only on the text,
 * so an instance equals another RecognitionString or a plain String with identical contents.
 */
package com.bravoria.test.ft.value;

/**
 * Represents a String used for recognition. Matches can only be exact.
 */
public class RecognitionString{
    
    private String value = null;

        /**
	 * Creates a RecognitionString instance.
         *
         * @param s The String that the RecognitionString represents.
	 */
    public RecognitionString(String s){
        value = s;
    }

        /**
	 * Returns the String value.
         *
         * @return The String value.
	 */
    public String getRecognitionString(){
        return value;
    }

    /**
     * Sets the String value of this object.
     *
     * @param s The String value.
     */
    public void setRecognitionString(String s){
	    value = s;
    }

    /**
     * Returns this object's String value.
     */
    public String toString(){
        // A null value makes this return null, not the text "null".
        return value;
    }

        /**
	 * Returns a hash value for this RecognitionString.
         * Returned hash values are identical to the 
         * String value's, or 0 if this object
         * represents <CODE>null</CODE>.
	 *
         * @return The hash value for this RecognitionString.
	 */
    public int hashCode(){
        // Matching String.hashCode keeps the hash consistent when an instance equals a plain
        // String.
        return (value != null) ? value.hashCode() : 0;
    }

        /**
	 * Compares this RecognitionString to the specified object. 
	 * This will succeed if <CODE>other</CODE> is a 
	 * <CODE>String</CODE> or a <CODE>RecognitionString</CODE>
	 * with an identical internal <CODE>String</CODE> value.
	 *
         * @param other The object to compare against.
         * @return <CODE>true</CODE> if <CODE>other</CODE> represents the same String value
         * as this object, and <CODE>false</CODE> otherwise.
	 */
    public boolean equals(Object other){
        String c = null;
        // other is known to be non-null past this line.
        if (other == null) return false;
        if (other instanceof RecognitionString){
            c = ((RecognitionString)other).value;
        } else if (other instanceof String){
            c = (String)other;
        } else return false;
        // With a null value the result is true only if the other instance also holds null.
        // Two instances that both hold null therefore compare equal.
        return (value != null) ? value.equals(c)
                                    : c == null;
    }

}
