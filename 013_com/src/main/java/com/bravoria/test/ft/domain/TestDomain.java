/*
 * Named test domain whose equality ignores the case of the name; isGraphical defaults to true
 * unless the two-argument constructor sets it.
 */
package com.bravoria.test.ft.domain;

public abstract class TestDomain {

	private boolean isGraphical = true;
	private String name;
	
	protected TestDomain(String name)
	{
		this.name = name;
	}

	protected TestDomain(String name, boolean isGraphical)
	{
		this.name = name;
		this.isGraphical = isGraphical;
	}

	public String getName()
	{
		return name;
	}


	public boolean equals(Object obj)
	{
		if (obj instanceof TestDomain)
		{
			TestDomain test = (TestDomain)obj;
			String sNameG = test.getName();
			// A null name on this side makes this throw NullPointerException, while a null name on
			// the other side just gives false.
			if (name.equalsIgnoreCase(sNameG))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isNamed(String domainName)
	{
		return name.equalsIgnoreCase(domainName);
	}

	public boolean isGraphical()
	{
		return isGraphical;
	}

}
