/*
 * Holds a plain, ordered list of OptionDefinitionJava objects and creates the backing vector on
 * the first add. getOptions hands that vector directly to callers, including
 * OptionDefinitionsJavaValue, which persists it. toString prints a header line, then each entry on
 * its own CRLF-terminated line.
 */
package com.bravoria.test.ft.util;

import java.util.Vector;

/**
 * A collection of {@link OptionDefinitionJava option definitions}.
 */
public class OptionDefinitionsJava {

	/**
	 * Stays null until the first addOption unless a vector is passed in; the vector constructor
	 * stores the caller's own vector, so changes made through either reference show in both.
	 */
	private Vector options = null;

	private static FtDebug debug = new FtDebug("optionDefinitionsJava");

	/**
	 * Creates a new empty <code>OptionDefinitionsJava</code> object with no pre-defined options. 
	 */
	public OptionDefinitionsJava() {
	}

	/**
	 * Creates a new instance of <code>OptionDefinitionsJava</code> with the given {@link OptionDefinitionJava
	 * option definitions}.
	 * @param options
	 * 			  A <code>Vector</code> of {@link OptionDefinitionJava option definitions}.
	 */
	public OptionDefinitionsJava(Vector options) {
		this.options = options;
	}

	/**
	 * Adds an option definition to the collection of option definitions represented by this instance.
	 * @param option
	 *            Option definition to add to this collection.
	 */
	public void addOption(OptionDefinitionJava option) {
		if (options == null)
			options = new Vector();
		// Entries keep insertion order and duplicates are not checked.
		options.addElement(option);
	}

	/**
	 * Returns the {@link OptionDefinitionJava option definitions} represented by this instance.
	 * @return The {@link OptionDefinitionJava option definitions} represented by this instance.
	 */
	public Vector getOptions() {
		// Returns the internal vector itself, which is null for an instance that has never had an
		// option added.
		return options;
	}
	
	/**
	 * Returns a formatted string describing the option definitions contained in this instance.
	 * @return A <code>String</code> representation of the option definitions in this instance.
	 */
	public String toString() {
		// Output uses CRLF line ends; for example, two entries produce a header line followed by
		// two lines, each ending in CRLF.
		StringBuffer sb = new StringBuffer ("OptionDefinitionsJava\r\n");
		Vector v = getOptions();
		for (int i = 0; v != null && i < v.size(); i++) {
			sb.append (((OptionDefinitionJava)v.elementAt(i)).toString());
			sb.append ("\r\n");
		}
		return sb.toString ();
	}
}
