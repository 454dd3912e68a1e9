/*
 * Defines the integer codes used to type option values. It also provides two helpers: one rejects
 * null or empty option names, and one maps a type code to a localized "wrong type" message through
 * Message.
 */
package com.bravoria.test.ft.util;

/**
 * Option type constants and helpers for validating option names
 * and building invalid type messages.
 */
public class OptionAdapter
{
	/**
	 * Type value is unknown
	 */
	public final static int UNDEFINED_TYPE = 0;

	/**
	 * Type value for String options
	 */
	public final static int STRING_TYPE = 1;

	/**
	 * Type value for Boolean options
	 */
	public final static int BOOLEAN_TYPE = 2;

	/**
	 * Type value for Integer options
	 */
	public final static int INTEGER_TYPE = 3;

	/**
	 * Type value for Long options
	 */
	public final static int LONG_TYPE = 4;

	/**
	 * Type value for Float options
	 */
	public final static int FLOAT_TYPE = 5;

    /**
	 * Type value for Double options
	 */
	public final static int DOUBLE_TYPE = 6;

	// The short names the option definitions use for the same type values.
	public final static int STRING = STRING_TYPE;
	public final static int BOOLEAN = BOOLEAN_TYPE;
	public final static int INTEGER = INTEGER_TYPE;
	public final static int LONG = LONG_TYPE;
	public final static int FLOAT = FLOAT_TYPE;
	public final static int DOUBLE = DOUBLE_TYPE;

    /**
     * Returns true if the name is valid; throws an exception
     * if the name is null or empty.
     *
     * @param  optionName [in] Name of the option that is to be validated.
     *
     * @return boolean true if name is valid.
     *
     * @exception InvalidOptionException if the name is null or empty
     *
     */
    public static boolean isValidName(String optionName)
    {
        // A name made only of spaces passes this check; only null and zero-length names are
        // rejected.
        if(optionName == null || optionName.length() == 0) {
            throw new InvalidOptionException(Message.fmt("optionadapter.no_option_name"));
        }

  		// The method never returns false, because invalid names throw instead.
  		return(true);
	}

	/**
	 * Get the invalid type message for the specified
	 * optionName and the type.
	 *
	 * @param  optionName [in] The name of the option used in the message
	 * @param  type [in] Type of the option to be used in the message
	 *
	 * @return Invalid type message
	 */
	public static String getInvalidTypeMsg(String optionName, int type)
	{
		// Each known code has its own message key that takes the option name as its only
		// parameter.
		if (type == STRING_TYPE) {
			return Message.fmt("optionadapter.invalid_type_expected_string", optionName);
		} else if (type == BOOLEAN_TYPE) {
			return Message.fmt("optionadapter.invalid_type_expected_boolean", optionName);
		} else if (type == INTEGER_TYPE) {
			return Message.fmt("optionadapter.invalid_type_expected_integer", optionName);
		} else if (type == LONG_TYPE) {
            return Message.fmt("optionadapter.invalid_type_expected_long", optionName);
		} else if (type == FLOAT_TYPE) {
			return Message.fmt("optionadapter.invalid_type_expected_float", optionName);
		} else if (type == DOUBLE_TYPE) {
            return Message.fmt("optionadapter.invalid_type_expected_double", optionName);
		} else {
			// UNDEFINED_TYPE (0) and any code outside 1–6 fall through to the generic message.
			return Message.fmt("optionadapter.invalid_type_unexpected_type", optionName);
		}
	}
}
