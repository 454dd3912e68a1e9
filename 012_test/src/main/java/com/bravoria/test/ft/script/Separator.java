package com.bravoria.test.ft.script;

/**
 * A script Subitem for a separator in a menu.
 */
public class Separator extends Subitem 

	{
	
	//--------------------------------------------------------------------------
	//
	// Instance variables
	//
		protected int separator		= 0;
		
	//
	// Instance variables
	//
	//--------------------------------------------------------------------------
	
	
	
	//--------------------------------------------------------------------------
	//
	// Investigative methods
	//
	
	//==========================================================================================
	// getSeparator
	//==========================================================================================
	/**
	 * Return the separator number.
	 *
	 * @return The separator number.
	 */
	public int getSeparator()
		{
		return separator;
		}
		
	//==========================================================================================
	// equals
	//==========================================================================================
	/**
	 * Returns true if the input Object is of the same type, and the Objects have the same values.
	 *
	 * @param obj	The Object or Subclass to be compared.
	 *
	 * @return true if the objects are equal; otherwise false.
	 */
	public boolean equals(Object obj)
		{
		// Equality depends only on the separator number. Any Separator instance, including a
		// subclass, with the same number compares equal.
		if( !(obj instanceof Separator) )
			return false;

		if (getSeparator() == ((Separator)obj).getSeparator())
			return true;

		return false;
		}

	//
	// Investigative methods
	//
	//--------------------------------------------------------------------------
	
	
	
	//--------------------------------------------------------------------------
	//
	// Constructor(s)
	//
		
	//==========================================================================================
	// Separator
	//==========================================================================================
	public Separator(int separator)
		{
		super();
		// Any int is stored as given, including zero or negative values.
		this.separator = separator;
		}
		
	//
	// Constructor(s)
	//
	//--------------------------------------------------------------------------
	
	
	
	//--------------------------------------------------------------------------
	//
	// Standard methods
	//
	
	//==========================================================================================
	// toString
	//==========================================================================================
	public String toString()
		{
		// The number is written inside the call text. For example, separator 3 gives
		// "atSeparator(3)".
		return "atSeparator(" +separator+ ")";
		}

	//
	// Standard methods
	//
	//--------------------------------------------------------------------------

	}
