package com.bravoria.test.ft.script;

/**
 * A property name and the value a test object must have for it, used to describe objects to find
 * (alone, or as the properties of an Anchor).
 */
public class Property extends Subitem
{
	private String propertyName;
	private Object propertyValue;

	/**
	 * @param propertyName the name of the property, such as ".class"
	 * @param propertyValue the value the property must have
	 */
	public Property(String propertyName, Object propertyValue)
	{
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public Object getPropertyValue()
	{
		return propertyValue;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Property))
			return false;
		Property p = (Property) other;
		return (propertyName == null ? p.propertyName == null : propertyName.equals(p.propertyName))
			&& (propertyValue == null ? p.propertyValue == null : propertyValue.equals(p.propertyValue));
	}

	public int hashCode()
	{
		return (propertyName != null ? propertyName.hashCode() : 0)
			^ (propertyValue != null ? propertyValue.hashCode() : 0);
	}

	public String toString()
	{
		return "Property(" + propertyName + ", " + propertyValue + ")";
	}
}
