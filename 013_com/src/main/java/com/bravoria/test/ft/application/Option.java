/*
 * Command-line action that sets one option, resets one option, or resets all options through
 * OptionManager. The two-argument constructor, reset() and resetAll() choose the action, and a
 * later call overwrites an earlier one; run() then dispatches on it. For a set, the string value
 * is converted to the option's declared type, validated and then stored. Any failure, such as an
 * unknown option or a bad number, is rethrown as InvalidCommandLineException carrying the cause's
 * message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefinition;
import com.bravoria.test.ft.util.OptionDefinitions;
import com.bravoria.test.ft.util.OptionManager;

/**
 * Command line executor to set option values.
 */
public class Option implements ICmdLineObject {

	/**
	 * Action codes stored in action; the no-argument constructor leaves SET_VALUE with a null name
	 * and a null value.
	 */
	public static int SET_VALUE = 0;
	public static int RESET = 1;
	public static int RESET_ALL = 2;

	private int action = SET_VALUE;
	private String name = null;
	private String value = null;

	/**
	 * Constructor
	 */
	public Option() {
	}
	
	/**
	 * Constructor
	 * @param name the name of the option
	 * @param value the value of the option
	 */
	public Option(String name, String value) {
		action = SET_VALUE;
		this.name = name;
		this.value = value;
	}

	/**
	 * Reset the option to default
	 * @param name the name of the option
	 */
	public void reset(String name) {
		// Only action and name change; a value stored by the constructor stays but run() ignores
		// it.
		action = RESET;
		this.name = name;
	}

	/**
	 * Resets all options to defaults
	 */
	public void resetAll() {
		// The name field is left as it is and is not read by run() for this action.
		action = RESET_ALL;
	}

	/**
	 * to string
	 */
	public String toString() {
		if (action == RESET)
			return new String("Option - reset:" + name);
		if (action == RESET_ALL)
			return new String("Option - reset all options");
		return new String("Option:" + name + " value:" + value);
	}

	/**
	 * Sets the option values.
	 * @exception InvalidCommandLineException
	 */
	public void run() throws InvalidCommandLineException {

		try {
			if (action == RESET) {
				OptionManager.reset(name);
			} else if (action == RESET_ALL) {
				OptionManager.resetAll();
			} else {
				Object configValue = createCorrectValueType(name, value);
				// Validation comes before set, so set is reached only when validate returns
				// without throwing.
				OptionManager.validate(name, configValue);
				OptionManager.set(name, configValue);
			}
		} catch (Throwable e) {
			// Catching Throwable also wraps the InvalidCommandLineException from
			// createCorrectValueType, keeping only its message text.
			throw new InvalidCommandLineException(e.getMessage());
		}
	}
	
	/**
	 * Converts the configuration option value to its correct data type.
	 * @return an Object of the correct type
	 */
	private Object createCorrectValueType(String name, String value) {

		Object configValue = null;
		OptionDefinition configDefintion = OptionDefinitions.getOption(name);
		
		// An option with no definition is rejected here, before any type conversion is tried.
		if (configDefintion != null) {
			try {
				// type codes: 1 string, 2 boolean, 3 int, 4 long, 5 float, 6 double
				switch (configDefintion.getType()) {
				// A type code outside 1 to 6 matches no case, leaves configValue null, and that
				// null goes on to validate and set.
				case 1:
					configValue = value;
					break;
					
				case 2:
					// new Boolean(String) never throws: "true" in any letter case gives true, and
					// anything else, including null, gives false.
					configValue = new Boolean(value);
					break;

				case 3:
					// For example, "12" gives 12, while "12.5" or an empty string throws
					// NumberFormatException, which is caught below.
					configValue = new Integer(value);
					break;

				case 4:
					configValue = new Long(value);
					break;

				case 5:
					configValue = new Float(value);
					break;

				case 6:
					configValue = new Double(value);
					break;
				}
			} catch (NumberFormatException e) {
				throw new InvalidCommandLineException(Message.fmt("option.invalid_number", name, value));
			}
		} else {
			throw new InvalidCommandLineException(Message.fmt("option.option_not_found", name));
		}
		return configValue;
	}
}
