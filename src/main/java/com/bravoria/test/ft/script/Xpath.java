package com.bravoria.test.ft.script;

/**
 * A class designed to contain the xpath locator of html controls.
 */
public class Xpath extends Subitem
{
	/**
	 * Array of Property contains whole TestData property set.
	 */
	private Property[] properties = new Property[0];
	/**
	 * Boolean indicates if the present locator supports xpath.
	 */
	private boolean xpath   = false;
	/**
	 * String representation of Xpath locator.
	 */
	private String xpathString = "";
        
	/**
	 * Constructor for Xpath class.
	 * @param xpath boolean represents if xpath is present in the locator ptoperty
	 * @param properties Array of Property containing whole locator property set
	 */
	public Xpath( boolean xpath, Property[] properties )
	{
		super();
		this.xpath = xpath;
		// The caller's array is kept, not copied. A null array fails at the length check below
		// with a NullPointerException.
		this.properties = properties;
                
		if(properties.length>0)
		{
			String propName = properties[0].getPropertyName();
			Object propValue = properties[0].getPropertyValue();
			// Only the first property is read. Its name must contain "xpath" (case-sensitive), and
			// its value is then cast to String. Otherwise the string stays "", whatever the xpath
			// flag says.
			xpathString = (propName != null && propValue != null ) ? (propName.contains("xpath") ? (String)propValue : "" ):"";
		}
	}
    
	/**
	 * @return the properties Array of Property
	 */
	public Property[] getProperties() { return properties; } 
 
    
	/**
	 * @return xpath boolean to indicate if the locator supports this feature
	 */
	public boolean getXpathSupported() { return xpath; } 
        
    
	/**
	 * @return the xpathString String representation of the Xpath locator
	 */
    public String getXpath() { return xpathString; }
    
    
}
