package com.bravoria.test.ft.object.interfaces.siebel;

/**
 * Commands that can be submitted to a Siebel test object.
 */
public interface ISiebTestObject
{
  /**
   * The overloads differ only in how arguments travel with the command; the reply comes back
   * untyped.
   */
  public abstract Object submit(String command);

  public abstract Object submit(String command, Object[] args);

  public abstract Object submit(String command, int arg1);

  public abstract Object submit(String command, int arg1, int arg2);

  public abstract Object submit(String command, String string1);
  
  public abstract Object submit(String command, String string1, String string2);
}
