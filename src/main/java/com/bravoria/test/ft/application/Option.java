package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefinition;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionManager;

/**
 * Creates an object for storing Test Automation option variable, action(set, reset, resetAll) and
 * its attribute value pair. It also has method to set/reset/validate Test Automation options.
 **/

public class Option implements ICmdLineObject
{
	public static int			SET_VALUE	= 0;
	public static int			RESET		= 1;
	public static int			RESET_ALL	= 2;

	private int					action		= SET_VALUE;
	private String				name		= null;
	private String				value		= null;

	/**
	 * Creates a blank object used for resetall action.
	 */
	public Option()
	{
	}

	/**
	 * This creates an object to set an option. Creates an option object for specified attribute
	 * and for corresponding value.
	 * @param name option name
	 * @param value option value
	 */
	public Option(String name, String value)
	{
		action = SET_VALUE;
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }

	public String getValue() { return value; }

    /**
     *  Makes this a reset of the specified option.
     * @param name options variable name 
     */
	public void reset(String name)
	{
		action = RESET;
		this.name = name;
	}

    /**
     *  Makes this a reset of all options.
     */
	public void resetAll()
	{
		action = RESET_ALL;
	}

    /**
     *  Returns a description of the action and its option
     * @return String
     */
	public String toString()
	{
		if ( action == RESET )
		{
			return new String("Option - reset:" + name);
		}
		else if ( action == RESET_ALL )
		{
			return new String("Option - reset all options");
		}
		else
		{
			return new String("Option:" + name + " value:" + value);
		}
	}

	/**
	 * Resets the option, resets all options, or validates and sets the option value.
	 */
	public void run() throws InvalidCommandLineException
	{
		try 
		{
			if ( action == RESET ) 
			{
				OptionManager.reset(name);
			}
			else if ( action == RESET_ALL ) 
			{
				OptionManager.resetAll();
			}
			else 
			{
				Object val = createCorrectValueType(name, value);
				OptionManager.validate(name, val);
				OptionManager.set(name, val);
			}
		} 
		catch (Throwable e) 
		{
			throw new InvalidCommandLineException(e.getMessage());
		}
	}

	/**
	 * This method takes as inputs a String representing an option name and value.
	 * It first finds the appropriate instance of <code>OptionDefinition</code>. Then it 
	 * uses the <code>OptionDefinition</code> to find the correct type of the value and
	 * creates an object of that type by calling <code>return new Xyz(value)</code>.
	 * 
	 * @param name - String representing an option name
	 * @param value - String representing an option value
	 * @return - Object of the type specified by the option definition
	 */
	private Object createCorrectValueType(String name, String value) 
	{
		Object correctValueType = null;
		OptionDefinition definition = OptionDefinitions.getOption(name);
		if ( definition != null ) 
		{
			try {
				// option types: string, boolean, integer, long, float, double
				switch( definition.getOptionType() ) {
					case OptionDefinition.STRING_TYPE: correctValueType = value; break;
					case OptionDefinition.BOOLEAN_TYPE: correctValueType = new Boolean(value); break;
					case OptionDefinition.INTEGER_TYPE: correctValueType = new Integer(value); break;
					case OptionDefinition.LONG_TYPE: correctValueType = new Long(value); break;
					case OptionDefinition.FLOAT_TYPE: correctValueType = new Float(value); break;
					case OptionDefinition.DOUBLE_TYPE: correctValueType = new Double(value); break;
				}
			} catch (NumberFormatException e) {
				throw new InvalidCommandLineException(Message.fmt("option.invalid_number", name,value));
			}
		} else {
			throw new InvalidCommandLineException(Message.fmt("option.option_not_found", name));
		}
		return correctValueType;
	}

}
