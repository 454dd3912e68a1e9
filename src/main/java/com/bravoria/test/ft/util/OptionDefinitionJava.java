/*
 * Holds the same option attributes as OptionDefinition, but in plain fields. Defaults and bounds
 * are given as strings and parsed into wrapper objects according to the current type, so setType
 * must be called before setDefaultValue, setMinimumValue or setMaximumValue. It serves as the
 * persisted form read and written by OptionDefinitionJavaValue, and it carries no range checking.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.SpyVector;

import java.util.Vector;

/**
The OptionDefinitionJava class provides methods to retrieve and set information
for validating and retrieving an OptionDefinitionJava.

The setDefaultValue, setMinimumValue and setMaximumValue methods accept
Strings.  These values are converted to the appropriate datatypes.
*/
public class OptionDefinitionJava extends OptionAdapter
{
	protected static final String MSG_ID_CHAR = "%";

	/**
	 * The default, min and max fields hold parsed wrappers such as Integer or Double, and
	 * legalValues holds the caller's Vector as given.
	 */
	protected String		name    = null;
	protected int			type	= 0;
	protected boolean		readOnly	= false;
	protected Object        defaultValue = null;
	protected String		description = null;
	protected String		label	= null;
	protected String		category = null;

	protected Object		min		= null;
	protected Object		max		= null;

	protected Vector		legalValues = null;

/**
 * Constructs a new OptionDefinitionJava object.
 * @param name the name of the option
 */
    public OptionDefinitionJava(String name)
    {
		// If isValidName returns false, name stays null; the object is still created.
		if (isValidName(name))
			this.name = name;
    }	


///// set methods

    public void 	setType(int type)
    {
		this.type = type;
    }
    public void 	setReadOnly(boolean readOnly)
    {
		this.readOnly = readOnly;
    }
    public void 	setDescription(String description)
    {
		this.description = description;
    }
    public void 	setLabel(String label)
    {
		this.label = label;
    }
    public void 	setCategory(String category)
    {
		this.category = category;
    }
    /**
     * Parses by the current type. For example, "42" on an INTEGER option becomes Integer 42, and
     * "yes" on a BOOLEAN option becomes false, since Boolean(String) is true only for "true"
     * ignoring case. A non-numeric string on a numeric type throws NumberFormatException. Null,
     * empty and unmatched types leave the previous default in place.
     */
    public void setDefaultValue(String defaultValue)
    {
    	if ( defaultValue == null || defaultValue.length() == 0 )
    		return;

     	switch ( getType() ) {
    		case STRING:	this.defaultValue = defaultValue;
    						break;

    		case BOOLEAN: 	this.defaultValue = new Boolean(defaultValue);
    						break;

    		case INTEGER: 	this.defaultValue = new Integer(defaultValue);
    						break;

    		case LONG: 		this.defaultValue = new Long(defaultValue);
    						break;

    		case FLOAT: 	this.defaultValue = new Float(defaultValue);
    						break;

    		case DOUBLE: 	this.defaultValue = new Double(defaultValue);
    						break;

    		default:		break;
    	}
		
    }
    /**
     * The bound is parsed the same way as the default, and only for numeric types. STRING and
     * BOOLEAN options keep min unchanged. An empty or null string also leaves the previous bound
     * in place.
     */
    public void setMinimumValue(String min) 
    {
    	if ( min == null || min.length() == 0 )
    		return;

		switch ( getType() ) {
			case INTEGER:	this.min = new Integer(min);
							break;

			case LONG:		this.min = new Long(min);
							break;

			case FLOAT:		this.min = new Float(min);
							break;

			case DOUBLE:	this.min = new Double(min);
		    				break;

			default:		break;
		}
    }
    public void setMaximumValue(String max)
    {
		if ( max == null || max.length() == 0 )
			return;

     	switch ( getType() ) {
    		case INTEGER:	this.max = new Integer(max);
    						break;

    		case LONG:		this.max = new Long(max);
    						break;

    		case FLOAT:		this.max = new Float(max);
    						break;

    		case DOUBLE:	this.max = new Double(max);
		    				break;

    		default:		break;
    	}
    }
    /**
      * Sets the enumerated values of the option
 	 * @param legalValues the vector of values to set
 	 	as the legal values.  if null, then the legal values are cleared.
     */
 	public void setLegalValues(Vector legalValues)
 	{
 		// The reference is stored without copying, so later changes to the caller's Vector show
 		// through here. Passing null clears the list.
 		this.legalValues = legalValues;
 	}


	/**
	 * Gets the name of the option.
	 * @return name of the option.
	 */
    public String 	getName(){
    	return name;
    }
	/**
	 * Gets the datatype of the option.
	 * @return datatype of the option.
	 */
    public int 	getType(){
    	return type;
    }
	/**
	 * Gets the read-only state of the option.
	 * @return read-only state of the option.
	 */
    public boolean 	isReadOnly(){
    	return readOnly;
    }
	/**
	 * Gets the description of the option.
	 * @return description of the option.
	 */
    public String 	getRawDescription() {
    		return description;
    	}

	/**
	 * A null description is returned as null.
	 */
	public String getDescription() {
    		return ( description != null && description.startsWith(MSG_ID_CHAR) ) ?
				( Message.fmt(description.substring(1)) ) :
				( description );
	}
	/**
	 * Gets the label of the option.
	 * @return label of the option.
	 */
    public String getRawLabel(){
    	return label;
    }
    public String 	getLabel() {
    		return ( label.startsWith(MSG_ID_CHAR) ) ?
				( Message.fmt(label.substring(1)) ) :
				( label );
    }
	/**
	 * Gets the category of the option.
	 * @return category of the option.
	 */
    public String getCategory(){
    	return category;
    }

	/**
	 * Gets the default value of the option.
	 * @return default value of the option.
	 */
    public Object getDefaultValue(){
		return defaultValue;
    }
	/**
	 * Gets the minimum value of the option.
	 * @return minimum value of the option.
	 */
    public Object getMinimumValue(){
		return min;
    }
	/**
	 * Gets the maximum value of the option.
	 * @return maximum value of the option.
	 */
    public Object getMaximumValue(){
		return max;
    }
	/**
	 * Gets the enumerated values of the option.
	 * @return enumerated values of the option.
	 */
    public Vector getLegalValues()
    {
		return legalValues;
    }

    /**
     * Returns a string representation of the description of this object.
     * @return String representation of the description of this object.
     */
    public String toString() 
    {
		// Example output: "OptionDefinitionJava name=x type=integer readOnly=false defaultValue=5
		// description=d label=l category=c minimumValue=1 maximumValue=<no value specified>".
		StringBuffer value = new StringBuffer("OptionDefinitionJava");
		value.append(" name="+getName());
		value.append(" type="+getTypeToString());
		value.append(" readOnly="+isReadOnly());
		value.append(" defaultValue=");
		value.append((defaultValue!=null) ? defaultValue : "<no value specified>");
		value.append(" description=");
		value.append((description!=null) ? description : "<no value specified>");
		value.append(" label=");
		value.append((label!=null) ? label : "<no value specified>");
		value.append(" category=");
		value.append((category!=null) ? category : "<no value specified>");
		switch(type){    
			case STRING:
				value.append(" legalValues="+getLegalValuesToString());
				break;
			case INTEGER:
			case LONG:
			case FLOAT:
			case DOUBLE:
				value.append(" minimumValue=");
				value.append((min!=null) ? min : "<no value specified>");
				value.append(" maximumValue=");
				value.append((max!=null) ? max : "<no value specified>");
				break;
		}
		return value.toString();
    }
/////////////////////////////////////

	/**
	 * Gets the enumerated values of the given option definition.
	 * @return enumerated values of the option.
	 * @exception InvalidOptionTypeException if the option type is not STRING.
	 */
	private Vector getLegalValues(OptionDefinition optionDef)
	{
		// Copies the SpyVector's elements into a new Vector in order. It returns null when the
		// source is null, and an empty Vector when the source is empty.
		Vector values = null;
		SpyVector spyValues = optionDef.getLegalValues();
		if (spyValues != null)
		{
			values = new Vector();
			int i, size = spyValues.size();
			for (i=0; i < size; i++){	
				values.addElement(spyValues.get(i));
			}
		}
		return values;
	}

	/**
	 * Joins the values with commas and no spaces, for example "a,b,c". An empty list yields an
	 * empty string, and a null list yields "<no values specified>".
	 */
	private String getLegalValuesToString(){
		StringBuffer value = new StringBuffer();
		if(legalValues!=null){
			int size = legalValues.size();
			for(int i=0; i<size; ++i){
				if(i>0)
					value.append(",");
				value.append(legalValues.elementAt(i));
			}
		}else{
			value.append("<no values specified>");
		}
		return value.toString();
	}

	/**
	 * Lowercase type names used only by toString; unknown codes give "undefined".
	 */
	private String getTypeToString(){
		String toString = "undefined";
		switch(type){
			case STRING:
				toString = "string"; break;
			case BOOLEAN:
				toString = "boolean"; break;
			case INTEGER:
				toString = "integer"; break;
			case LONG:
				toString = "long"; break;
			case FLOAT:
				toString = "float"; break;
			case DOUBLE:
				toString = "double"; break;
		}
		return toString;
	}

}
