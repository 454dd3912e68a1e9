package com.bravoria.test.ft.domain;

/**
 * A test domain encapsulates a test object technology, providing the services
 * required to describe and interact with the technology.
 *
*/
public abstract class TestDomain
{

	////////////////////////////////////////////////////////////////////////////
	// Constructor

	/**
	 * Initializes, given the unique name of the technology represented.
	 * By convention, one word is used to represent the technology
	 * accessed by the domain (even if that word is abbreviated).  This
	 * keeps XML descriptions and datasets that
	 * use technology names easy to read and edit.  For example, if a
	 * given technology is called "web pages as seen in Internet Explorer,"
	 * we suggest you name the technology "InternetExplorer."
	 * @param name descriptive name of the technology
	*/
	protected TestDomain (String name)
	{
		super ();
		// name must be non-null: equals and isNamed call methods on it.
		this.name = name;
	}
	protected TestDomain (String name, boolean isGraphical)
	{
		this (name);
		this.isGraphical = isGraphical;
	}


	////////////////////////////////////////////////////////////////////////////
	// Access

	/**
	 * Returns the unique name of the technology represented by this object.
	 * @return name of technology
	*/
	public String getName ()
	{
		return this.name;
	}

	/**
	 * Here domains match by name, ignoring case: "Java" equals "JAVA".
	 */
	public boolean equals (Object obj)
	{
		if (obj instanceof TestDomain)
		{
			if (this.name.equalsIgnoreCase (((TestDomain) obj).getName ()))
				return true;
		}
		return false;
	}

	//---------------------------------------------------------------------------
	// AROM.  Access.  Test domain matching.

	/**
	 * Checks whether a given technology name matches this domain's technology name.
	 * This allows the domain name to be checked more easily (and independently of
	 * case sensitivity) than by using <a href="#getName:()">getName</a>.
	 * @param name name of technology to test for matching
	 * @return true if this domain handles the description of this test object, <br>
	 *         false otherwise
	*/
	public boolean isNamed (String name)
	{
		// Same case-insensitive rule as equals; a null name gives false.
		return this.name.equalsIgnoreCase (name);

	}

	public boolean isGraphical () { return isGraphical; }
	/**
	 * Defaults to true; only the two-argument constructor changes it.
	 */
	private boolean isGraphical = true;


	////////////////////////////////////////////////////////////////////////////
	// Internals

	private String name;

}
