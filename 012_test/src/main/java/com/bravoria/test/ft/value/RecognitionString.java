/*
 * Holds one mutable string and treats it as equal to another RecognitionString or to a plain
 * String with the same contents, where a null value matches only another null.
 */
package com.bravoria.test.ft.value;

/**
  * A recognition property wrapping a string value.
  * @see RecognitionIndex
  */

public class RecognitionString {
  
  private String value = null;

  
  public RecognitionString(String value) {
    this.value = value;
  }//constructor
  
  public String getRecognitionString() {
    return value;
  }
  
  public void setRecognitionString(String value) {
    this.value = value;
  }//setRecognitionString()
  
  public String toString() {
    return value;
  }
  
  public int hashCode() {
    // Null maps to 0, so two null-valued instances, which equals treats as equal, also share a
    // hash code.
    return (value != null) ? value.hashCode() : 0;
  }
  
  public boolean equals(Object obj) {
    String other = null;
    if(obj == null)
      return false;
    if(obj instanceof RecognitionString) {
      other = ((RecognitionString)obj).value;
    } else if(obj instanceof String)
        other = (String)obj;
      else
        return false;
    
    // With a null value, only a null other matches, such as another null-valued RecognitionString.
    return (value != null) ? value.equals(other) : other == null;
  }//equals()
  
}//RecognitionString.java
