/*
 * Defines one configurable option, keeping its name in a field and every other attribute (type,
 * read-only flag, description, label, category, default, bounds, legal values) in a SpyVector at
 * fixed index positions. The setters write into that vector and the getters read it back through
 * the null-guarded get helper. Default values are checked before being stored: the typed
 * setDefaultValue overloads call the matching isInRange overload, which compares against the
 * stored minimum and maximum for numeric types or the legal values for STRING. The type must
 * therefore be set first, because every check and every bound getter branches on getType.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.SpyVector;

import java.util.Vector;

/**
The OptionDefinition class provides methods to retrieve and set information
for validating and retrieving an OptionDefinition.  If the user attempts to 
set a value without specifying a value for the min, max or legalvalues
these will not be checked against.

The minimumValue and maximumValue can only be retrieved when the option
datatype is INTEGER, LONG, FLOAT or DOUBLE.  If non-numeric values are
specified for them they are ignored.

legalValues can only be retrieved when the option datatype is STRING.  If values
are provided these will be used to verify that a value is being set to
a valid value.
*/
public class OptionDefinition extends OptionAdapter
{
	// index values used to retrieve the datatypes in the vector.
	private static int DATATYPE = 0;
	private static int READONLY = 1;
	private static int DESCRIPTION = 2;
	private static int LABEL = 3;
	private static int CATEGORY = 4;
	private static int DEFAULT_VALUE = 5;
	private static int MIN = 6;
	private static int MAX = 7;
	private static int LEGAL_VALUES = 6;
	
	/**
	 * A raw description or label that starts with this character is resolved through Message.fmt
	 * by getDescription and getLabel instead of being returned as stored.
	 */
	protected static final String MSG_ID_CHAR = "%";

	/**
	 * Storage for every attribute except the name, addressed by the index constants above; clear
	 * sets it to null, after which get returns null for every index.
	 */
	private SpyVector 	data    = null;
	private String		name    = null;
	
/**
 * Constructs a new OptionDefinition object.
 * @param optionName the name of the option
 * @param dataType the type of option
 * @param readOnly true if read-only, false otherwise
 @exception InvalidOptionException if the name is not a valid option name
 */
    public OptionDefinition(String optionName, int dataType, boolean readOnly)
    throws InvalidOptionException
    {
        // The name is validated before any field is assigned, so a rejected name leaves no
        // partially built object behind.
        isValidName(optionName);
        
		name = optionName;

		// Only the type and read-only flag are stored here; the remaining attributes are filled in
		// by the setters.
		data = new SpyVector(0);
		data.setElementAt(dataType, DATATYPE);
		data.setElementAt(readOnly, READONLY);
    }	
    
    /**
     * Uses the given vector directly as storage without copying it, so the caller and this object
     * share the same attribute data.
     */
    protected OptionDefinition(String optionName, SpyVector mdata)
    {
        isValidName(optionName);         
        name = optionName;
        data = mdata;
        
    }
    /**
     * Builds a definition from an OptionDefinitionJava. The type is set by this(...) before
     * setDefaultValue runs, because each default setter branches on the type. The default is
     * checked only against the type at this point, since bounds and legal values are copied
     * afterwards. A null default matches no branch of setDefaultValue(Object) and is skipped.
     */
    protected OptionDefinition(OptionDefinitionJava optionDefinition)
    {
        this(optionDefinition.getName(), optionDefinition.getType(), 
                    optionDefinition.isReadOnly());
        setDefaultValue(optionDefinition.getDefaultValue());
        setDescription(optionDefinition.getRawDescription());
        setLabel(optionDefinition.getRawLabel());
        setCategory(optionDefinition.getCategory());
        // Only numeric options copy bounds and only STRING options copy legal values. A null bound
        // is ignored by the Object overloads, and null or empty legal values leave the slot
        // unchanged.
        switch(getType()){
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
                setMinimumValue(optionDefinition.getMinimumValue());
                setMaximumValue(optionDefinition.getMaximumValue());
                break;
            case STRING:
                setLegalValues(optionDefinition.getLegalValues());
                break;
            default:
                break;
        }
    }

///// set methods

	/**
	 * Sets the name of the option.
	 *
	 * @param optionName the name of the option.
	 */
    public void setName(String optionName)
    {
		// Unlike the constructor, this setter does not validate the name.
		name = optionName;
    }

    /**
     * Returns the type of the option (the *_TYPE constants), as getType does.
     */
    public int getOptionType()
    {
        return getType();
    }

    /**
     * Sets the datatype of the option.
	 * @param dataType the type of the option.
     */
    public void 	setType(int dataType)
    {
		// Changing the type does not revalidate a default or bounds that are already stored, so
		// they may no longer match the wrapper types the range checks cast to.
		data.setElementAt(dataType, DATATYPE);
    }

    /**
     * Sets the state of the option to be read-only.
	 * @param readOnly boolean to indicate read-only state.
     */
    public void 	setReadOnly(boolean readOnly)
    {
		data.setElementAt(readOnly, READONLY);
    }

    /**
     * Sets the description.
	 * @param desc of type String.
     */
    public void 	setDescription(String desc)
    {
		data.setElementAt(desc, DESCRIPTION);
    }

    /**
     * Sets the label.
	 * @param l of type String.
     */
    public void 	setLabel(String l)
    {
		data.setElementAt(l, LABEL);
    }

    /**
     * Sets the category.
	 * @param c of type String.
     */
    public void 	setCategory(String c)
    {
		data.setElementAt(c, CATEGORY);
    }

    /**
     * Sets the default value of the option
 	 * @param defaultValue of type String.
	 @exception ValueOutOfBoundsException 
	 	when the value is not among the legal values of the option
     */
    public void setDefaultValue(String defaultValue)
    {
	    // isInRange(String) throws InvalidOptionTypeException for any type other than STRING, so
	    // this overload only works on STRING options. For example, with legal values {"a","b"},
	    // "a" is stored and "c" raises ValueOutOfBoundsException.
	    if ( ! isInRange(defaultValue))
		{
 			String msg = Message.fmt("optiondefinition.defaultvalue_out_of_bounds_string", 
 										name);
			throw new ValueOutOfBoundsException(msg);
		} 
		
		data.setElementAt(defaultValue, DEFAULT_VALUE);	
    }


    /**
     * Sets the default value of the option.
	 * @param defaultValue of type boolean.
	 @exception InvalidOptionTypeException when option type is not BOOLEAN.
     */
    public void setDefaultValue(boolean defaultValue)
    {
	    /*
	     * Throws an exception if not a boolean value.
	     */
		if ( getType() == BOOLEAN )
			data.setElementAt(defaultValue, DEFAULT_VALUE);
		else
		{
			// Reached for every non-BOOLEAN type, so a boolean default on a numeric or STRING
			// option fails here instead of being stored.
			String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
			throw new InvalidOptionTypeException(msg);	
		} 
    }


    /**
     * Sets the default value of the option.
	 * @param defaultValue of type int.
	 @exception ValueOutOfBoundsException when value is out of given integer bounds.
     */
    public void setDefaultValue(int defaultValue)
    {
	    // isInRange(int) throws unless the type is INTEGER. With minimum 1 and maximum 10, the
	    // value 11 fails the maximum check and raises ValueOutOfBoundsException, while 10 is
	    // stored.
	    if ( ! isInRange(defaultValue))
		{
 			String msg = Message.fmt("optiondefinition.defaultvalue_out_of_bounds_number", 
 										name);
			throw new ValueOutOfBoundsException(msg);
		} 
		data.setElementAt(defaultValue, DEFAULT_VALUE);
    }

    /**
     * Sets the default value of the option.
	 * @param defaultValue of type long.
	 @exception ValueOutOfBoundsException when value is out of given long bounds.
     */
    public void setDefaultValue(long defaultValue)
    {
	    if ( ! isInRange(defaultValue))
		{
 			String msg = Message.fmt("optiondefinition.defaultvalue_out_of_bounds_number", 
 										name);
			throw new ValueOutOfBoundsException(msg);
		} 
		data.setElementAt(defaultValue, DEFAULT_VALUE);	
    }


    /**
     * Sets the default value of the option.
	 * @param defaultValue of type float.
	 @exception ValueOutOfBoundsException when value is out of given float bounds.
     */
    public void setDefaultValue(float defaultValue)
    {
	    if ( ! isInRange(defaultValue))
		{
 			String msg = Message.fmt("optiondefinition.defaultvalue_out_of_bounds_number", 
 										name);
			throw new ValueOutOfBoundsException(msg);
		} 
		data.setElementAt(defaultValue, DEFAULT_VALUE);			
    }


    /**
     * Sets the default value of the option.
	 * @param defaultValue of type double.
	 @exception ValueOutOfBoundsException when value is out of given double bounds.
     */
    public void setDefaultValue(double defaultValue)
    {
	    if ( ! isInRange(defaultValue))
		{
 			String msg = Message.fmt("optiondefinition.defaultvalue_out_of_bounds_number", 
 										name);
			throw new ValueOutOfBoundsException(msg);
		} 
		data.setElementAt(defaultValue, DEFAULT_VALUE);			
    }


	/**
	 * Sets the default value of the option; values of other types are ignored.
	 * @param defaultValue a String, Boolean, Integer, Long, Float or Double.
	 */
	public void setDefaultValue(Object defaultValue)
	{
		// Dispatches on the runtime class to the typed overload, which then does the checking.
		// Values are not widened, so an Integer on a LONG option goes to isInRange(int) and raises
		// InvalidOptionTypeException. Null and any other class match no branch and are silently
		// ignored.
		if (defaultValue instanceof String)
		{
			setDefaultValue((String) defaultValue);
		}
		else if (defaultValue instanceof Boolean)
		{
			setDefaultValue(((Boolean) defaultValue).booleanValue());
		}
		else if (defaultValue instanceof Integer)
		{
			setDefaultValue(((Integer) defaultValue).intValue());
		}
		else if (defaultValue instanceof Long)
		{
			setDefaultValue(((Long) defaultValue).longValue());
		}
		else if (defaultValue instanceof Float)
		{
			setDefaultValue(((Float) defaultValue).floatValue());
		}
		else if (defaultValue instanceof Double)
		{
			setDefaultValue(((Double) defaultValue).doubleValue());
		}
	}

   /**
     * Sets the minimum value of the option
	 * @param minVal the minimum value
     */
   protected void setMinimumValue(int minVal) 
   {
		// Each bound is stored under the wrapper type of its parameter. The range checks cast to
		// the wrapper of the option's own type, so an int bound on a LONG option causes a
		// ClassCastException when a value is later checked.
		data.setElementAt(minVal, MIN);
   }

   /**
     * Sets the maximum value of the option
	 * @param maxVal the maximum value
     */
   protected void setMaximumValue(int maxVal) 
   {
	    data.setElementAt(maxVal, MAX);
   }


   /**
     * Sets the minimum value of the option
	 * @param minVal the minimum value
     */
   protected void setMinimumValue(long minVal) 
   {
		data.setElementAt(minVal, MIN);
   }

   /**
     * Sets the maximum value of the option
	 * @param maxVal the maximum value
     */
   protected void setMaximumValue(long maxVal) 
   {
	    data.setElementAt(maxVal, MAX);
   }


   /**
     * Sets the minimum value of the option
	 * @param minVal the minimum value
     */
   protected void setMinimumValue(float minVal) 
   {
		data.setElementAt(minVal, MIN);
   }

   /**
     * Sets the maximum value of the option
	 * @param maxVal the maximum value
     */
   protected void setMaximumValue(float maxVal) 
   {
	    data.setElementAt(maxVal, MAX);
   }


   /**
     * Sets the minimum value of the option
	 * @param minVal the minimum value
     */
   protected void setMinimumValue(double minVal) 
   {
		data.setElementAt(minVal, MIN);
   }

   /**
     * Sets the maximum value of the option
	 * @param maxVal the maximum value
     */
   protected void setMaximumValue(double maxVal) 
   {
	    data.setElementAt(maxVal, MAX);
   }

   /**
     * Sets the minimum value of the option; non-numeric values are ignored.
	 * @param minVal the minimum value
     */
   public void setMinimumValue(Object minVal) 
   {
		// Unwraps the boxed number and calls the primitive overload with the same type. Null and
		// non-numeric values are ignored and leave any stored minimum unchanged.
		if (minVal instanceof Integer)
		{
			setMinimumValue(((Integer) minVal).intValue());
		}
		else if (minVal instanceof Long)
		{
			setMinimumValue(((Long) minVal).longValue());
		}
		else if (minVal instanceof Float)
		{
			setMinimumValue(((Float) minVal).floatValue());
		}
		else if (minVal instanceof Double)
		{
			setMinimumValue(((Double) minVal).doubleValue());
		}
   }

   /**
     * Sets the maximum value of the option; non-numeric values are ignored.
	 * @param maxVal the maximum value
     */
   public void setMaximumValue(Object maxVal) 
   {
		// Works the same way as setMinimumValue(Object): null and non-numeric values leave the
		// stored maximum unchanged.
		if (maxVal instanceof Integer)
		{
			setMaximumValue(((Integer) maxVal).intValue());
		}
		else if (maxVal instanceof Long)
		{
			setMaximumValue(((Long) maxVal).longValue());
		}
		else if (maxVal instanceof Float)
		{
			setMaximumValue(((Float) maxVal).floatValue());
		}
		else if (maxVal instanceof Double)
		{
			setMaximumValue(((Double) maxVal).doubleValue());
		}
   }



   /**
     * Sets the enumerated values of the option
	 * @param legalValues the vector of values to set
	 	as the legal values.  if null or empty, the current legal values
		are left unchanged.
     */
   public void setLegalValues(Vector legalValues)
   {
		// Because of this early return, legal values can only be replaced, never cleared, through
		// this method.
		if ((legalValues == null) || (legalValues.size() == 0))
			return;

		// The list is copied element by element, so adding or removing entries in the caller's
		// Vector afterwards does not change the stored list.
		SpyVector lValues = new SpyVector(0);
		for (int i=0; i < legalValues.size(); i++)
		{
			lValues.addElement(legalValues.elementAt(i));
		}
		data.setElementAt(lValues, LEGAL_VALUES);	
   }

/////////////////////////////////////
	/**
	 * Sets the data within the object to be null
	 * so that this object is no longer in use
	 */
	public void clear()
	{
		// After this, get returns null for every index because data is null, and any setter that
		// writes to data throws NullPointerException.
		name = null;
		data.removeAllElements();
		data = null;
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
    	return((Integer) get(DATATYPE)).intValue();
    }
	/**
	 * Gets the read-only state of the option.
	 * @return read-only state of the option.
	 */
    public boolean 	isReadOnly(){
    	return((Boolean) get(READONLY)).booleanValue();
    }
	/**
	 * Gets the description of the option.
	 * @return description of the option.
	 */
    public String 	getRawDescription() {
    		return ((String) get(DESCRIPTION));
    	}

	/**
	 * Example: a raw description "%opt.desc" returns Message.fmt("opt.desc"), while "Timeout" is
	 * returned unchanged. A null raw description makes startsWith throw NullPointerException.
	 */
	public String getDescription() {
    		String description = getRawDescription();
    		return ( description.startsWith(MSG_ID_CHAR) ) ?
				( Message.fmt(description.substring(1)) ) :
				( description );
	}
	/**
	 * Gets the label of the option.
	 * @return label of the option.
	 */
    public String getRawLabel(){
    	return ((String) get(LABEL));
    }
    /**
     * Uses the same rule as getDescription: a leading MSG_ID_CHAR is stripped and the rest is
     * passed to Message.fmt.
     */
    public String 	getLabel() {
    		String label = getRawLabel();
    		return ( label.startsWith(MSG_ID_CHAR) ) ?
				( Message.fmt(label.substring(1)) ) :
				( label );
    }
	/**
	 * Gets the category of the option.
	 * @return category of the option.
	 */
    public String getCategory(){
    	return ((String) get(CATEGORY));
    }

	/**
	 * Gets a String representation of the type of the option.
	 * @return String representation of the type of the option.
	 */
    public String getTypeAsString(){
    	// Returns the fully qualified wrapper class name, for example "java.lang.Integer" for
    	// INTEGER or "java.lang.String" for STRING. Any unrecognised type code yields "undefined".
    	String type = "undefined";
    	switch ( getType() ) {
    		case STRING:	type = ( new String() ).getClass().getName();
    						break;

    		case BOOLEAN: 	type = ( new Boolean("") ).getClass().getName();
    						break;

    		case INTEGER: 	type = ( new Integer("0") ).getClass().getName();
    						break;

    		case LONG: 		type = ( new Long("0") ).getClass().getName();
    						break;

    		case FLOAT: 	type = ( new Float("0") ).getClass().getName();
    						break;

    		case DOUBLE: 	type = ( new Double("0") ).getClass().getName();
    						break;

    		default:		// just leave default String which is "undefined"
    						break;
    	}
    	return type;
    }

	/**
	 * Gets the default value of the option.
	 * @return default value of the option.
	 */
    public Object getDefaultValue(){
		return  get(DEFAULT_VALUE);
    }
	/**
	 * Gets the minimum value of the option.
	 * @return minimum value of the option.
	@exception InvalidOptionTypeException if the option type is not INTEGER, LONG, FLOAT or DOUBLE.
	 */
    public Object getMinimumValue(){
		    // The value is null when no minimum was set. STRING, BOOLEAN or any other type skips
		    // the switch and throws.
		    switch(getType()){
			    case INTEGER:
			    case LONG:
			    case FLOAT:
			    case DOUBLE:
			        return get(MIN); 
			}
			String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
			throw new InvalidOptionTypeException(msg);	    
    }
	/**
	 * Gets the maximum value of the option.
	 * @return maximum value of the option.
	 * @exception InvalidOptionTypeException if the option type is not INTEGER, LONG, FLOAT or DOUBLE.
	 */
    public Object getMaximumValue(){

		    switch(getType()){
			    case INTEGER:
			    case LONG:
			    case FLOAT:
			    case DOUBLE:
			        return get(MAX);  
			}
			String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
			throw new InvalidOptionTypeException(msg);	    
    }
	/**
	 * Gets the enumerated values of the option.
	 * @return enumerated values of the option.
	 * @exception InvalidOptionTypeException if the option type is not STRING.
	 */
    public SpyVector getLegalValues()
    {
    	// Callers that may hold a non-STRING option should call isLegalValuesSpecified first,
    	// which returns false instead of throwing.
    	if ( getType() != STRING )
    	{
			String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
			throw new InvalidOptionTypeException(msg);	
		}	
		return (SpyVector) get(LEGAL_VALUES);
	}
	/**
	 * Gets the enumerated values of the option.
	 * @return enumerated values of the option, or null if there are none.
	 * @exception InvalidOptionTypeException if the option type is not STRING.
	 */
    public Vector getLegalValuesAsVector()
    {
		// Both "no legal values" and "an empty list" come back as null. Otherwise the elements are
		// copied into a new java.util.Vector in the same order.
		Vector values = null;
		
		SpyVector spyValues = getLegalValues();
		if (spyValues != null)
		{
			if (spyValues.size() == 0)
				values = null;
			else
			{
				values = new Vector();
				int i, size = spyValues.size();
				for (i=0; i < size; i++)
				{		
					values.addElement(spyValues.get(i));
				}
			}
		}
		return values;
    }

	/**
	  * Checks to see if the given object value is among the enumerated values
	  * when the option's type is STRING.
	  @exception InvalidOptionTypeException
	 	  if the option's type is not STRING.
	  @param value the string to check against.
	  @return true if the string is found as one of the options
	  		or no legal values are specified, otherwise false
	 */	  		
	public boolean isInRange(String value)
	{
		// The only accepted type is STRING. When no legal values are stored the check passes, so
		// any string, including one never listed, is accepted.
		boolean isInRange = false;
		switch ( getType() ) {	
    		case STRING:	isInRange = isEnumValue(value); break;		    						
    						
		
    
			default:
				String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
				throw new InvalidOptionTypeException(msg);
		}
		return isInRange;
	}

	/**
	 * Checks to see if the given integer value is between minimum and maximum 
	 * range when the option's type is INTEGER.  If neither minimum nor
	 * maximum range is set, true will be returned.
	 * 
	 @exception InvalidOptionTypeException
	 	  if the option's type is not INTEGER.
	 *
	 * @param value Integer value to be compared against range value.  
	 * @return boolean returns true if value is within the range; false otherwise.
	 */
	public boolean isInRange(int value)
	{
		// Each bound is checked only if it is present, and the maximum check is skipped once the
		// minimum fails. Example: minimum 1, maximum 10 and value 0 gives false at the minimum.
		// With only a maximum of 10, the value 5 gives true. With neither bound set, the result is
		// always true.
		boolean isInRange = false;
		switch ( getType() ) {	
    		case INTEGER:	isInRange = true;
							if (isMinimumValueSpecified())
								isInRange = (value >= ((Integer) get(MIN)).intValue());
							if (isInRange && isMaximumValueSpecified())
								isInRange = (value <= ((Integer) get(MAX)).intValue());	
		    						
		    
    						break;
		
    
			default:
				String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
				throw new InvalidOptionTypeException(msg);
		}
		return isInRange;
	}

	/**
	 * Checks to see if the given long value is between minimum and maximum range 
	 * when the option's type is LONG.  If neither minimum nor maximum 
	 * range is set, true will be returned.
	 *
	 @exception InvalidOptionTypeException
	 	  if the option's type is not LONG.
	 * @param value long value to be compared against range value.  
	 * @return boolean returns true if value is within the range; false otherwise.
	 */
	public boolean isInRange(long value)
	{
		// Uses the same logic as the int overload, but both bounds must be stored as Long or the
		// casts fail.
		boolean isInRange = false;
		switch ( getType() ) {	
    		case LONG:			    isInRange = true;
							if (isMinimumValueSpecified())
								isInRange = (value >= ((Long) get(MIN)).longValue());
							if (isInRange && isMaximumValueSpecified())
								isInRange = (value <= ((Long) get(MAX)).longValue());	
							break;
		
    
			default:
				String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
				throw new InvalidOptionTypeException(msg);
		}
		return isInRange;
	}

	/**
	 * Checks to see if the given float value is between minimum and maximum range 
	 * when the option's type is FLOAT.  If neither minimum nor maximum 
	 * range is set, true will be returned.
	 *
	 @exception InvalidOptionTypeException
	 	  if the option's type is not FLOAT.
	 * @param value float value to be compared against range value.  
	 * @return boolean returns true if value is within the range; false otherwise.
	 */
	public boolean isInRange(float value)
	{
		// Both bounds must be stored as Float. A NaN value compares false against any bound, so it
		// is rejected when a bound exists and accepted when none is set.
		boolean isInRange = false;
		switch ( getType() ) {
			case FLOAT:    isInRange = true;
							if (isMinimumValueSpecified())
								isInRange = (value >= ((Float) get(MIN)).floatValue());
							if (isInRange && isMaximumValueSpecified())
								isInRange = (value <= ((Float) get(MAX)).floatValue());	
							break;
    
			default:
				String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
				throw new InvalidOptionTypeException(msg);
		}
		return isInRange;
	}

	/**
	 * Checks to see if the given double value is between minimum and maximum range 
	 * when the option's type is DOUBLE.  If neither minimum nor maximum 
	 * range is set, true will be returned.
	 *
	 @exception InvalidOptionTypeException
	 	  if the option's type is not DOUBLE.
	 * @param value double value to be compared against range value.  
	 * @return boolean returns true if value is within the range; false otherwise.
	 */
	public boolean isInRange(double value)
	{
		// Both bounds must be stored as Double. As with float, NaN passes only when no bound is
		// set.
		boolean isInRange = false;
		switch ( getType() ) {	
    		case DOUBLE:   isInRange = true;
							if (isMinimumValueSpecified())
								isInRange = (value >= ((Double) get(MIN)).doubleValue());
							if (isInRange && isMaximumValueSpecified())
								isInRange = (value <= ((Double) get(MAX)).doubleValue());	
							break;
		
    
			default:
				String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
				throw new InvalidOptionTypeException(msg);
		}
		return isInRange;
	}

	/**
	 * Any String goes to the STRING check (which throws for other types), and so does null on a
	 * STRING option. A BOOLEAN option accepts any Boolean without a range check and throws for
	 * anything else. The remaining types unwrap the number and call the primitive overload, which
	 * throws unless the wrapper class matches the option's type.
	 */
	public boolean isInRange(Object value)
	{
		boolean isInRange = false;

		if ((value instanceof String) ||
				((getType() == STRING) && (value == null)))
			isInRange = isInRange((String) value);
		else
			if (getType() == BOOLEAN)
			{
				if (value instanceof Boolean)
					isInRange = true;
				else
				{
					String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), BOOLEAN);
					throw new InvalidOptionTypeException(msg);
				}
			}
			else
			{
				if (value instanceof Integer)
					isInRange = isInRange(((Integer) value).intValue());
				else if (value instanceof Long)
					isInRange = isInRange(((Long) value).longValue());
				else if (value instanceof Float)
					isInRange = isInRange(((Float) value).floatValue());
				else if (value instanceof Double)
					isInRange = isInRange(((Double) value).doubleValue());
				else
				{
					String msg = com.bravoria.test.ft.util.OptionAdapter.getInvalidTypeMsg(getName(), getType());
					throw new InvalidOptionTypeException(msg);
				}
			}
		return isInRange;
	}

	/**
	 * Checks to see if a minimum value has been specified.
	 * @return true if a minimum value has been specified otherwise false
	 */
	public boolean isMinimumValueSpecified()
	{
		// "Specified" means only that the slot holds a non-null value; the value's numeric type is
		// not checked.
		return get(MIN) != null;
	}
	/**
	 * Checks to see if a maximum value has been specified.
	 * @return true if a maximum value has been specified otherwise false
	 */
	public boolean isMaximumValueSpecified()
	{
		return get(MAX) != null;
	}
	/**
	 * Checks to see if a legal values have been specified for the option.
	 * @return true if a legal values have been specified otherwise false
	 */
	public boolean isLegalValuesSpecified()
	{
		// Non-STRING types return false without reading the slot, whereas getLegalValues would
		// throw for them.
		if (getType() != STRING)
			return false;
		else
			return get(LEGAL_VALUES) != null;
	}



	/**
	 * Returns the backing vector itself, so a caller can change this object's attributes without
	 * going through the setters or their checks.
	 */
	protected SpyVector getSpyVector()
	{
		return data;
	}

    private boolean isEnumValue(String value)
    {
        // Membership is tested with indexOf from position 0. When no legal-value list is stored,
        // every value, null included, counts as legal.
        boolean toReturn = true;
    	SpyVector enums = (SpyVector) get(LEGAL_VALUES);
    	if ((enums != null) && (enums.indexOf(value, 0) == -1))
    		toReturn = false;
    	return(toReturn);
    }	    
    
	private Object get(int index)
	{
		// The null check lets the read-only queries return null after clear instead of throwing.
		return ( data == null ? null : data.get(index) );
	}
}
