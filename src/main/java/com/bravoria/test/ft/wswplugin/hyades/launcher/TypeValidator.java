package com.bravoria.test.ft.wswplugin.hyades.launcher;

import org.eclipse.hyades.ui.extension.ITypeValidator;

// Accepts the Functional Tester test suite types
public class TypeValidator implements ITypeValidator 
{
 
	//test suite types implementation
public boolean isValidType(String type) 
{
    // Constant-first equals returns false for a null type; only these two suite ids pass.
    if ("com.ibm.rational.test.ft.javaTestSuite".equals(type)) //$NON-NLS-1$
        return true;
      else if ("com.ibm.rational.test.ft.vbTestSuite".equals(type)) //$NON-NLS-1$
        return true;
    return false;
} // isValidType
    
} // TypeValidator
