package com.bravoria.test.ft.script;

/**
 * An abstract superclass to handle alternative subitem types.  This is useful
 * for TestData checking when you need to pass one or more values as a parameter.
 */
public abstract class Subitem
{
	/**
	 * Default constructor, just like java.lang.Object
	 */
	public Subitem()
	{ 
		// Subitem holds no state, so each subclass carries its own fields and equals.
		super();  
	}
}
