package com.bravoria.test.ft.tptp.execution.launcher;

import org.eclipse.hyades.ui.extension.ITypeValidator;

/**
 * Accepts the Functional Tester Java and VB test suite types.
 */
public class TypeValidator implements ITypeValidator
{
  /**
   * Exact, case-sensitive match; null or any other string gives false.
   */
  public boolean isValidType(final String type)
  {
    return "com.ibm.rational.test.ft.javaTestSuite".equals(type) || "com.ibm.rational.test.ft.vbTestSuite".equals(type); 
  }
}
