/*
 * Adapts an in-memory String to the character iterator interface; every call delegates straight to
 * the string, and a position counts as the end once it reaches the string's length.
 */
package com.bravoria.test.util.regex.internal;

public final class StringCharacterIterator implements CharacterIterator {

   private final String src;

   public StringCharacterIterator(String _src ) {
   	src = _src;
   }

   public String substring(int beginIndex, int endIndex) {
      return src.substring(beginIndex, endIndex);
   }

	public String substring(int beginIndex) {
      return src.substring(beginIndex);
   }

	public char charAt(int index) {
      return src.charAt(index);
   }

   public boolean isEnd(int posn) {
   	 return posn>=src.length();
   }

}
