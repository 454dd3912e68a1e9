/*
 * Pairs an anchored flag with an array of Property objects as a Subitem. The constructor sets
 * both, and the getters hand them back unchanged.
 */
package com.bravoria.test.ft.script;

/**
 * <p>
 * @see                 Location
 * @see                 Cell
 */
public class Anchor extends Subitem
{
  /**
   * The constructor replaces this empty default with the array it receives, keeping that same
   * array reference. Later changes the caller makes to that array therefore show through
   * getProperties.
   */
  private Property[] properties = new Property[0];
  /**
   * Holds the flag given to the constructor; nothing in this class changes it afterwards.
   */
  private boolean    anchored = false;

  /**
   * Initializes the {@code anchored} state and {@code properties} of a
   * {@code Anchor}.
   *
   * @param anchored the anchored state.
   *
   * @param properties a {@code Property} array.
   */
  public Anchor(boolean anchored, Property[] properties) {
    this.anchored = anchored;
    this.properties = properties;
  }

  /** Reveals the {@code anchored} state of this {@code Anchor}. */
  public boolean getAnchored()       {return anchored;}

  /** Reveals the {@code Property} array. */
  public Property[] getProperties()  {return properties;}
  
  
  /**
   * Returns a textual description to describe this Anchor. Use for debugging purposes.
   * 
   * @return A string describing this Anchor instance.
   */
  public String toString() {
    // Builds the text from the properties array's string form, the literal " are anchored: " and
    // the flag's true or false.
    return new StringBuffer()
      .append(java.util.Arrays.toString(getProperties()))
      .append(" are anchored: ")  
      .append(getAnchored())
      .toString();
  }
    
}
