package com.bravoria.test.ft.script;

/**
 * (Informational) The <b><code>Button</code></b> class enables you to specify buttons by name or subitem.
 */
public class Button extends Subitem {

	/**
	 * Holds either a String name or a Subitem, depending on which constructor was used. At most
	 * one of isName and isSubitem is true. Both are false when null was passed.
	 */
	private Object buttonInfo;

	/**
	 * Constructs a Button object whose info is the button name.
	 *
	 * @param  name	Name of the button.
	 */
	public Button(String name) {
		this.buttonInfo = name;
	}

	/**
	 * Constructs a Button object whose info is a subitem.
	 *
	 * @param  info Subitem of the button.
	 */
	public Button(Subitem info) {
		this.buttonInfo = info;
	}

	/**
	 * Tests if this button was constructed with a subitem specifier.
	 *
	 * @return True if this button was constructed with a subitem specifier.
	 */
	public boolean isSubitem() {
		return buttonInfo instanceof Subitem;
	}

	/**
	 * Returns the subitem specifier for this button.
	 *
	 * @return Subitem specifier for this button or <code>null</code> if none was defined.
	 */
	public Subitem getSubitem() {
		// getSubitem and getName return null when the button is the other kind; they do not throw.
		return isSubitem() ? (Subitem) buttonInfo : null;
	}

	/**
	 * Tests if this button was constructed with a name specifier.
	 *
	 * @return True if this button was constructed with a name specifier.
	 */
	public boolean isName() {
		return buttonInfo instanceof String;
	}

	/**
	 * Returns the name specifier for this button.
	 *
	 * @return Name specifier for this button or <code>null</code> if none was defined.
	 */
	public String getName() {
		return isName() ? (String) buttonInfo : null;
	}

	/**
	 * Returns a long string representation of this object.
	 *
	 * @return a string representation of this object.
	 */
	public String toString() {
		return buttonInfo != null ? "Button(" + buttonInfo.toString() + ")" : "Button(null)";
	}

	/**
	 * Compares this object to the specified object.
	 *
     * @param obj   The object with which to compare.
     *
     * @return      True if this object is the same as the <code>obj</code> argument.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Button)) {
			return false;
		}

		Button button = (Button) obj;

		// A name button never equals a subitem button, even if their text matches.
		if (button.isSubitem() != this.isSubitem()) {
			return false;
		}

		if (this.isSubitem()) {
			return this.buttonInfo.equals(button.getSubitem());
		}

		if (this.isName()) {
			return this.buttonInfo.equals(button.getName());
		}

		// This is reached only when buttonInfo is null. Such a button equals another null button.
		return button.buttonInfo == null;
	}
}
