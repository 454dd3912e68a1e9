/*
 * Keeps one process-wide registry of option definitions in a SpyMap held in shared spy memory
 * under a fixed key. init marks the running context as a client and then either adopts a map
 * already in shared memory or creates an empty one. addOption and addOptions call init first and
 * store each definition as a SpyVector keyed by option name. The read methods, such as getOption
 * and getOptionsAsVector, rebuild fresh OptionDefinition objects from those vectors on every call.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;

import java.util.Vector;

/**
 * A collection of options
 */
public class OptionDefinitions {
	// static methods to manipulate option definitions

	private static final String OPTIONDEFINITIONS_KEY = "OptionDefinitions";
	private static boolean iAmAClient = false;
	/**
	 * Cached reference to the shared map; it stays null until getOptions or init finds or creates
	 * it, and once set the shared-memory lookup is not repeated.
	 */
	private static SpyMap myOptions = null;
	private static FtDebug debug = new FtDebug("optionDefinitions");

	/**
	 * Determine if the option info is loaded and initialized. This normally happens
	 * when the test begins execution
	 *
	 * @return true if loaded, false if not
	 */

	public static boolean isLoaded() {
		// Looks only in shared memory, not at the cached field, so it can report true before this
		// class has cached anything.
		if ((SpyMemory.locate(OPTIONDEFINITIONS_KEY)) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Return the shared option definitions map.
	 *
	 * @return The <code>SpyMap</code> of option definitions, or null if none is loaded.
	 */
	public static SpyMap getOptions() {
		if (myOptions == null) {
			// If nothing is registered yet the field stays null, and the next call looks again.
			myOptions = (SpyMap)SpyMemory.locate(OPTIONDEFINITIONS_KEY);
		}
		return myOptions;
	}

	// - Client methods
	// mark current context (if it is client) as a client context where
	// option definitions are available and retrievable.
	private static void markAsClient() {
		if (iAmAClient) {
			return;
		}
		// A non-client context gets an Error rather than a checked exception; after one successful
		// call the flag short-circuits every later check.
		if (!TestContext.getRunningTestContextReference().isClient()) {
			throw new Error("OptionDefinitions is marking a non-client as a client!");
		}
		iAmAClient = true;
	}

	/**
	 * Initialize/create the Option Definitions.
	 */
	public static void init() {
		markAsClient();
		if (myOptions == null) {

			SpyMap options = (SpyMap)SpyMemory.locate(OPTIONDEFINITIONS_KEY);

			if (options == null) {
				// With no map in shared memory yet, a new empty one is created under the same key.
				myOptions = new SpyMap(OPTIONDEFINITIONS_KEY, 0);
			} else {
				myOptions = options;
			}

		}
	}

	// -- Public methods

	/**
	 * Add a collection of about options definitions given in OptionDefinitionJava
	 * format.
	 *
	 * @param options
	 *            the collection of options definitions.
	 */
	public static void addOptions(Vector options) {
		init();

		// A null vector counts as empty, so init still runs and nothing is added.
		int size = (options == null) ? 0 : options.size();
		for (int i = 0; i < size; i++) {
			// Every element must be an OptionDefinitionJava; otherwise the cast throws partway
			// through, and the elements before it stay added.
			OptionDefinitionJava odj = (OptionDefinitionJava)options.elementAt(i);
			OptionDefinition od = new OptionDefinition(odj);
			addOption(od);
		}
	}

	/**
	 * Add option.
	 *
	 * @param ad
	 *            OptionDefinition to be added
	 */
	public static void addOption(OptionDefinition ad) throws InvalidOptionTypeException, InvalidOptionException {
		init();

		// validate option name
		String oname = ad.getName();
		// The name is validated before the duplicate check, so a bad name is handled before
		// anything is stored.
		OptionAdapter.isValidName(oname);

		// Adding a name that is already present throws InvalidOptionException and keeps the first
		// definition.
		if (!exists(oname)) {
			getOptions().put(ad.getName(), ad.getSpyVector());
		} else {
			String msg = Message.fmt("optiondefinitions.option_exists_already", oname);
			throw new InvalidOptionException(msg);
		}
	}

	/**
	 * Retrieve the default value for the specified option
	 *
	 * @param name
	 *            String holding name of option
	 */
	public static Object getDefaultValue(String name) {
		// An unknown name throws OptionNotFoundException, raised by getOption.
		return getOption(name).getDefaultValue();
	}

	/**
	 * get the specified OptionDefinition
	 *
	 * @param name
	 *            String holding name of option
	 * @return OptionDefinition for the specified option
	 */
	public static OptionDefinition getOption(String name) {
		SpyMap options = getOptions();
		if (options != null) {
			SpyVector imap = (SpyVector)options.get(name);
			if (imap != null) {
				// Each call wraps the stored vector in a new OptionDefinition, so callers never
				// share one instance.
				return new OptionDefinition(name, imap);
			}
		}
		String msg = Message.fmt("optiondefinitions.option_not_found", name);
		// Reached both when no map exists and when the name is absent from it.
		throw new OptionNotFoundException(msg);
	}

	/**
	 * Get a series of Options
	 *
	 * @return Options
	 */
	public static Vector getOptionsAsVector() {
		SpyMap options = getOptions();
		if (options == null) {
			return null;
		}
		String[] curOptions = options.keys();
		if (curOptions == null) {
			return null;
		}
		Vector v = new Vector();
		for (int i = 0; i < curOptions.length; i++) {
			// Builds one definition per key, in the order keys() returns them.
			SpyVector imap = (SpyVector)options.get(curOptions[i]);
			v.addElement(new OptionDefinition(curOptions[i], imap));
		}
		return v;
	}

	private static boolean exists(String key) {
		SpyMap options = getOptions();
		if (options != null) {
			// A key whose stored value is null counts as absent.
			return (options.get(key) != null);
		}
		return false;
	}
}
