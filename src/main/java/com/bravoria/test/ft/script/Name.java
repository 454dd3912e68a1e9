/*
 * Holds a text name, kept in the parent Value, plus an optional index that picks one of several
 * same-named objects. getScriptText renders it as an atName call, and toString returns that same
 * text. equals accepts another Name, a bare String, or null.
 */
package com.bravoria.test.ft.script;

/**
 * Represents an object name.
 * 
 * <p>The name of an object is a text string that identifies it to the user interface
 * environment. A Name object may also contain an explicit index, indicating
 * the 1-based number of subitems and/or objects of the same name.
 * 
 * <p>The Name object is a value object that is scripted with the
 * <code>atName</code> method.
 * </p>
 */
public class Name extends Value implements IScriptText
{
	/**
	* <i>(for internal use only)</i>
	*/
	private int index = 0;
	

	/**
	 * Constructs a Name with a name.
	 *
	 * @param name the text name
	 */
	public Name(String name)
	{
		// The index stays 0, which getScriptText treats as no index.
		super(name);
	}
	//------------------------------------------------------------------------------------

	
	
	/**
	 * Constructs a Name with a name and an index.
	 *
	 * @param name the text name
	 * @param index the 1-based number of subitems and/or objects of the same name
	 */
	public Name(String name, int index)
	{
		super(name);
		this.index = index;
	}
	
//------------------------------------------------------------------------------------

	/**
	 * Returns the name from this object.
	 * 
	 * <p>This method returns the user specified text name value.
	 * 
	 * @return the name (a string)
	 */
	public String	getName()
	{
		Object value = getValue();
		// A null value reads as an empty name, so getScriptText and the Name and String
		// comparisons never see null.
		return (value != null) ? (String)value : "";
	}
	//------------------------------------------------------------------------------------

	
	
	/**
	 * Returns the index from this object.
	 * 
	 * <p>Retrieves an explicit index of the name. The index value indicates
	 * the 1-based number of subitems and/or objects of the same name (all 
	 * names in context). The default is 0. Given two items in a list of
	 * identical text names, you specify the first item by specifying an
	 * index value of 1.
	 *
	 * @return the 1-based number of items
	 */
	public int	getIndex()
	{
		return index;
	}

//------------------------------------------------------------------------------------

	/**
	 * <i>(for internal use only)</i>
	 */
	public String	getScriptText()
	{
		// Index 0 leaves the index argument out: Name("OK") gives atName("OK") while Name("OK", 2)
		// gives atName("OK", 2). The name is placed between quotes with backslashes and quotes escaped.
		if (index == 0)
		  return "atName(\"" + quoteText(getName())+ "\")";
		else
		  return "atName(\"" + quoteText(getName()) + "\", " + getIndex() + ")";
	}

	private static String quoteText(String text)
	{
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
//------------------------------------------------------------------------------------

	/**
	 * Compares two names by their content.
	 *
	 * @param value the value to compare with
	 * @return true if the two objects are equal, false otherwise
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object value)
	{
		// The comparison depends on the argument type. Null matches only a Name whose value is
		// null, and another Name must match both name and index. A String is compared with the
		// name alone, so Name("OK", 2) equals "OK". Anything else goes to Value's equals.
		if (value == null)
			return (getValue() == null);
		else if (value instanceof Name)
			return getName().equals (((Name)value).getName()) && getIndex() == ((Name)value).getIndex();
		else if (value instanceof String)
			return getName().equals (value);		
		else
			return super.equals (value);
	}
	//------------------------------------------------------------------------------------

	
	/**
	 * Returns the script text of this name.
	 * 
	 * @return the script text of this name
	 */
	public String toString()
	{
		return getScriptText();
	}
}
