/*
 * Subtype of RationalTestException, built with or without a message that goes unchanged to the
 * parent.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;

public class MethodSpecificationException extends RationalTestException
{
	public MethodSpecificationException()
	{
		super();
	}
	
	public MethodSpecificationException(String s)
	{
		super(s);
	}
}
