package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.OperatingSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a command line into arguments, treating double-quoted runs as single arguments.
 * Single-use scanner: fIndex and ch advance as it reads, so each instance parses one string
 * once. ch always holds the current character, or -1 past the end. The loops stop on any value
 * not greater than zero.
 */
public class ArgumentParser {
  private String fArgs;
  private int fIndex= 0;
  private int ch= -1;
  /**
   * Read once in the constructor. On Windows, parseString keeps the surrounding quotes in the
   * returned argument.
   */
  private boolean isWindows;	
  public ArgumentParser(String args) {
    isWindows= OperatingSystem.isWindows();
    fArgs= args;
  }
  /* (non javadoc)
   * Returns the next char. 
   */	
  private int getNext() {	
    if (fIndex < fArgs.length())
      return fArgs.charAt(fIndex++);
    return -1;
  }
  /* (non javadoc)
   * Scans the argument of a command line and returns the
   * arguments in an array.
   */		
  public String[] parseArguments() {	
    // Splitting a "b c" gives [a, b c] elsewhere and [a, "b c"] on Windows. A quoted run inside
    // a token joins that token, so x"y z" is one argument.
    List result= new ArrayList();
    // Primes ch before the loop. Each parse method leaves ch on the first character it did not
    // consume.
    ch= getNext();
    while (ch > 0) {
      while (Character.isWhitespace((char)ch))
        ch= getNext();
      if (ch <= 0)
        break;
      if (ch == '"')
        result.add(parseString());
      else
        result.add(parseToken());
    }
    String res[]= new String[result.size()];
    result.toArray(res);
    return res;
  }
  /* (non javadoc)
   * Parse a string. The very first character must be the string 
   * delimiter char found in ch.
  */	
  private String parseString() {	
    // ch is the opening quote on entry. If no closing quote follows, the text runs to the end of
    // the input, and on Windows no closing quote is appended.
    StringBuffer buf= new StringBuffer();		
    if (isWindows)
      buf.append((char)ch);
    ch= getNext();
    while (ch > 0 && ch != '"') {
      buf.append((char)ch);
      ch= getNext();
    }
    if (isWindows && ch > 0)
      buf.append((char)ch);
    // Steps past the closing quote, so the caller resumes on the next character.
    ch= getNext();
    return buf.toString();		
  }
  /* (non javadoc)
   * Parse a token. A token is terminated by a white space or 
   * it is a string.
   */
  private String parseToken() {	
    StringBuffer buf= new StringBuffer();		
    while (ch > 0 && !Character.isWhitespace((char)ch)) {
      // A quote inside a token starts a quoted section. That section may contain whitespace and
      // is appended to the same token.
      if (ch == '"') {
        buf.append(parseString()); 
      } else {
        buf.append((char)ch);
        ch= getNext();
      }
    }
    return buf.toString();		
  }
  /* (non javadoc)
   * Scans the arguments as parseArguments does and returns them as a list.
   */
  public List<String> parseArgumentsAsList() {
    return new ArrayList<String>(Arrays.asList(parseArguments()));
  }
}
