/*
 * Wraps an integer whitespace-handling mode for text comparison and gives it a localized display
 * name.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;

/**
 * Internal implementation class.
 */
public class TextWhiteSpaceMode {
  private int mode = 0;
  private String[] images = null;

  /**
   * These constants double as indexes into the images array, so their values must stay 0 to 5 and
   * match the slots filled in addImages.
   */
  public static final int IGNORE_NONE                     = 0;
  public static final int IGNORE_LEADING_SPACES           = 1;
  public static final int IGNORE_TRAILING_SPACES          = 2;
  public static final int IGNORE_LEADING_AND_TRAILING_SPACES = 3;
  public static final int IGNORE_INTERNAL_SPACES          = 4;
  public static final int IGNORE_ALL_SPACES               = 5;
  
  public TextWhiteSpaceMode(int mode) {
    this.mode = mode;
  }
  
  public int getMode() {
    return mode;
  }
  
  public void setMode(int mode) {
    this.mode = mode;
  }
  
  /**
   * Equality and hashCode both depend on mode alone, so two instances with the same mode act as
   * the same hash key.
   */
  public boolean equals(Object other) {
    if (other instanceof TextWhiteSpaceMode &&
        this.mode == (((TextWhiteSpaceMode)other).getMode()))
      return true;
    return false;
  }
  
  public int hashCode() {
    return mode;
  }
  
  public String toString() {
    return image();
  }
  
  public String image() {
    // Display names are built lazily on first use and cached per instance. A mode outside 0 to 5,
    // such as 9, falls back to WhiteSpaceMode(9).
    if (images == null)
      addImages();
    if (mode >= IGNORE_NONE && mode <= IGNORE_ALL_SPACES)
      return images[mode];
    return new StringBuffer("WhiteSpaceMode(").append(mode).append(")").toString();
  }
  
  public String[] getImages() {
    if (images == null)
      addImages();
    // This returns the cached array itself, so changes made by the caller alter later image
    // results.
    return images;
  }
  
  private void addImages() {
    images = new String[6];
    images[IGNORE_NONE] = Message.fmt("textwhitespacemode.use_all_characters");
    images[IGNORE_LEADING_SPACES] = Message.fmt("textwhitespacemode.ignore_leading_spaces");
    images[IGNORE_TRAILING_SPACES] = Message.fmt("textwhitespacemode.ignore_trailing_spaces");
    images[IGNORE_LEADING_AND_TRAILING_SPACES] = Message.fmt("textwhitespacemode.ignore_leading_trailing_spaces");
    images[IGNORE_INTERNAL_SPACES] = Message.fmt("textwhitespacemode.ignore_internal_spaces");
    images[IGNORE_ALL_SPACES] = Message.fmt("textwhitespacemode.ignore_all_spaces"); 
  }
  
}
