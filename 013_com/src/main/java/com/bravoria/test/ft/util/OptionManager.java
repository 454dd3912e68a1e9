/*
 * Holds the current option values for a test context and checks every change against the
 * registered option definitions. A client builds its table once in init: it copies each
 * definition's default, merges overrides from OptionDefaults, then sets rt.datastore. set and
 * reset go through validate, which checks existence, then type, then range or legal value. get and
 * the typed getters read the client's own map when this context is a client, and the current
 * client's map otherwise. markAsClient, run by the constructor, must have happened before init,
 * set or resetAll, because they use myOptions directly.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.script.IOptionName;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContext;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Option Manager reads option values from the following sources: the
 * datastore, test items, and default values.
 */
public class OptionManager implements IOptionName {

	private static boolean iAmAClient = false;
	/**
	 * Option values of this client context, taken from the running context in markAsClient; it is
	 * null until then.
	 */
	private static SpyMap myOptions = null;
	private static FtDebug debug = new FtDebug("optionManager");
	/**
	 * Once notifyRunFromTestManager sets this, later init calls load the defaults tied to the
	 * datastore instead of the plain defaults; nothing here clears it.
	 */
	private static boolean runFromTestManager = false;

	public OptionManager() {
		markAsClient();
	}

	// - Client methods
	private static void markAsClient() {
		if (iAmAClient) {
			return;
		}
		if (!TestContext.getRunningTestContextReference().isClient()) {
			throw new Error("OptionManager is marking a non-client as a client!");
		}
		iAmAClient = true;
		// The map belongs to the running context, so values written here are the ones getOptions
		// later returns for this client.
		myOptions = TestContext.getRunningTestContextReference().getClientOptions();
	}

	/**
	 * Returns options of the client context
	 */
	public static SpyMap getOptions() {
		if (iAmAClient) {
			return myOptions;
		}

		TestContext.getRunningTestContext();
		return TestContext.getCurrentClientOptions();
	}

	/**
	 * waterfall logic to initialize OptionManager from these options:
	 *
	 * <li>initialize from option definitions</li>
	 * <li>override with resources-oriented defaults</li>
	 * <li>override with informational (like datastore), value-oriented defaults</li>
	 *
	 * @param ds
	 *            the datastore
	 */

	public void init(String ds) {

		// retrieve and process option definitions
		Vector options = OptionDefinitions.getOptionsAsVector();

		// note: this operation may return null if the options
		// weren't defined
		if (options == null) {
			// Returning early also skips loading defaults and setting the datastore.
			return;
		}

		// Definitions go in first so every name exists before merge, which rejects overrides for
		// names not already present.
		add(options);

		if (runFromTestManager) {
			OptionDefaults.load(ds);
		} else {
			OptionDefaults.load();
		}

		//
		// merge in the "defaults" file values
		//
		merge(OptionDefaults.getDefaults());

		//
		// finally, explicit datastore overrides
		//
		set("rt.datastore", ds);
	}

	/**
	 * Add the OptionDefintions to the OptionManager
	 */

	private void add(Vector definitions) {
		int defsize = definitions.size();
		for (int i = 0; i < defsize; i++) {
			OptionDefinition od = (OptionDefinition)definitions.elementAt(i);
			// Defaults are stored without validation and replace any value already under the same
			// name.
			myOptions.put(od.getName(), od.getDefaultValue());
		}
	}

	private void merge(HashtableEx overrides) {

		if (overrides == null) {
			return;
		}

		// merge in the overriding options
		Enumeration overkeys = overrides.keys();

		while (overkeys.hasMoreElements()) {
			String optionName = (String)overkeys.nextElement();

			// if we have a match, set the option value
			if (myOptions.containsKey(optionName)) {
				// Override values are stored as given, without the type and range checks that set
				// applies. The test uses containsKey, so an option whose default is null still
				// counts as present and takes its override.
				myOptions.put(optionName, overrides.get(optionName));
			} else // throw exception if the option to override does not exist
			{
				String msg = Message.fmt("optionmanager.override_when_option_not_exist", optionName);
				// Stops at the first unknown name; overrides already enumerated before it stay
				// applied.
				throw new InvalidOptionException(msg);
			}
		}
	}

	/**
	 * Validate and set an option value
	 *
	 * @param name
	 *            name of the option name, example: "rt.save_object_cache"
	 * @param value
	 *            value of the opton, example: true, or "1,ABC"
	 * @throws InvalidOptionException
	 *             if the option value is not in range or not a legal value
	 * @throws OptionNotFoundException
	 *             if the option name does not exist
	 * @throws InvalidOptionTypeException
	 *             if the option has wrong type
	 */

	public static void set(String name, Object value) throws InvalidOptionTypeException {
		// validate either returns true or throws, so a value that fails any check is never stored.
		if (validate(name, value)) {
			myOptions.put(name, value);
		}
	}

	/**
	 * Validate a value for the given option name
	 *
	 * @param name
	 *            option name
	 * @param value
	 *            value
	 * @return true if the value is valid for the option
	 * @throws InvalidOptionException
	 *             if the value is not in the option's list of valid values or range
	 * @throws OptionNotFoundException
	 *             if the option name does not exist
	 * @throws InvalidOptionTypeException
	 *             if the option value is of the wrong type
	 */
	public static boolean
			validate(String name, Object value)
					throws InvalidOptionTypeException {

		// Existence is judged by the value map, but type and range come from the registered
		// definitions, so a name must be in both to pass.
		if (exists(name, true)) {
			if (isCorrectType(name, value)) {
				if (isInRange(name, value)) {
					return true;
				} else if (isStringValue(name)) {
					// For string options an illegal value is reported with every legal value
					// joined by ", "; for example, legal values A and B with value C produce a
					// message listing "A, B".
					String valueString = value == null ? "null" : value.toString();
					Vector legalValues = OptionDefinitions.getOption(name).getLegalValuesAsVector();

					StringBuffer labelString = new StringBuffer();
					int optCount = legalValues.size();
					for (int i = 0; i < optCount; i++) {
						if (i > 0) {
							labelString.append(", ");
						}
						labelString.append(legalValues.elementAt(i));
					}

					String msg = Message.fmt("optionmanager.set.not_legalvalue", name, valueString,
							labelString.toString());
					throw new InvalidOptionException(msg);
				} else {
					String valueString = value == null ? "null" : value.toString();
					String msg = Message.fmt("optionmanager.set.value_not_in_range", name, valueString);
					throw new InvalidOptionException(msg);
				}
			} else {
				// A null value for a non-string option reports its type as "null".
				String valueType = value == null ? "null" : value.getClass().getName();
				String msg = Message.fmt("optionmanager.set.wrong_type", name, valueType, getTypeAsString(name));
				throw new InvalidOptionTypeException(msg);
			}
		}

		return false;
	}

	/**
	 * Reset an individual option to the default value.
	 */
	public static void reset(String name) throws OptionNotFoundException {
		if (exists(name, true)) {
			// A value from the defaults source wins over the definition's default, and either one
			// still passes through set and its validation.
			Object d = OptionDefaults.get(name);
			Object val = (d == null) ? OptionDefinitions.getDefaultValue(name) : d;
			set(name, val);
		}
	}

	/**
	 * Reset all options to their default values.
	 */
	public static void resetAll() {
		// An exception from any single reset stops the loop, so the options after it keep their
		// current values.
		String[] optionNames = myOptions.keys();

		for (int i = 0; i < optionNames.length; i++) {
			reset(optionNames[i]);
		}
	}

	/**
	 * Get the option value
	 *
	 * @param name
	 *            option name
	 * @throws OptionNotFoundException
	 *             if the option name does not exist
	 * @return returns the option value. Returns null if the option exists but the
	 *         value is null
	 */

	public static Object get(String name) {

		SpyMap options = getOptions();

		if (options != null) {
			Object retstr = options.get(name);
			// containsKey tells an option stored with a null value, which returns null, from an
			// absent one, which throws.
			if (retstr != null || options.containsKey(name)) {
				return retstr;
			}
		}

		String msg = Message.fmt("optionmanager.option_not_found", name);
		throw new OptionNotFoundException(msg);

	}

	public static String getString(String name) {
		try {
			// A stored null passes this cast and is returned as null.
			return (String)get(name);
		} catch (ClassCastException cce) {
			// The number given to getInvalidTypeMsg follows the type codes listed in
			// isCorrectType, from 1 for string to 6 for double; each getter below uses its own
			// code.
			throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 1));
		}
	}

	public static boolean getBoolean(String name) {
		try {
			return ((Boolean)get(name)).booleanValue();
		} catch (ClassCastException cce) {
			throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 2));
		}

	}

	public static int getInteger(String name) {

		try {
			return ((Integer)get(name)).intValue();
		} catch (ClassCastException cce) {
			throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 3));
		}

	}

	public static long getLong(String name) {

		try {
			return ((Long)get(name)).longValue();
		} catch (ClassCastException cce) {
			throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 4));
		}
	}

	public static float getFloat(String name) {

		try {
			return ((Float)get(name)).floatValue();
		} catch (ClassCastException cce) {
			throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 5));
		}

	}

	public static double getDouble(String name) {

		try {
			return ((Double)get(name)).doubleValue();
		} catch (ClassCastException cce) {
			throw new InvalidOptionTypeException(OptionAdapter.getInvalidTypeMsg(name, 6));
		}

	}

	// returns true if the entry exists
	private static boolean exists(String name, boolean throwIt) {
		boolean bval = false;
		SpyMap options = getOptions();

		if (options != null) {
			// Uses containsKey, so an option whose value is null still exists.
			bval = options.containsKey(name);
		}

		if (throwIt && !bval) {
			String msg = Message.fmt("optionmanager.option_not_found", name);
			throw new OptionNotFoundException(msg);
		}

		return bval;
	}

	private static boolean isCorrectType(String name, Object value) {
		boolean retype = false;
		OptionDefinition od = OptionDefinitions.getOption(name);
		if (od != null) {

			// type codes: 1 string, 2 boolean, 3 integer, 4 long, 5 float, 6 double
			switch (od.getType()) {
				case 2:
					retype = (value instanceof Boolean);
					break;

				case 3:
					retype = (value instanceof Integer);
					break;

				case 4:
					retype = (value instanceof Long);
					break;

				case 5:
					retype = (value instanceof Float);
					break;

				case 6:
					retype = (value instanceof Double);
					break;

				case 1:
					// Only string options accept null; an unlisted type code leaves the result
					// false, and the value is rejected as the wrong type.
					retype = ((value == null) || (value instanceof String));
					break;
			}
		} else {
			throw new OptionNotFoundException(Message.fmt("optionmanager.option_not_found", name));
		}

		return retype;
	}

	private static String getTypeAsString(String name) {
		return OptionDefinitions.getOption(name).getTypeAsString();
	}

	private static boolean isInRange(String name, Object value) {
		return OptionDefinitions.getOption(name).isInRange(value);
	}

	private static boolean isStringValue(String name) {
		return (OptionDefinitions.getOption(name).getType() == 1);
	}

	public static void notifyRunFromTestManager() {
		// A static flag, so it affects every later init in this class loader.
		runFromTestManager = true;
	}
}
