package com.bravoria.test.util.regex.internal;

/**
 * Gives a regular expression the text it searches, by position, whether it stands in a string,
 * a stream or a reader.
 */
public interface CharacterIterator {

   public String substring(int beginIndex, int endIndex);

   public String substring(int beginIndex);

   public char charAt(int index);

   public boolean isEnd(int posn);
}
