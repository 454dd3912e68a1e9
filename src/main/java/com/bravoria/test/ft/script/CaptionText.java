package com.bravoria.test.ft.script;

/**
 * This class holds a string that is compared to an object's caption.
 * A caption can be empty (blank) and is never null.
 *
 * The {@link #equals(Object) equals()} method implements a <b>full</b> compare of the
 * caption. A <code>null</code> argument matches only an empty caption.
 *
 */

public class CaptionText {

	/**
	 * Invariant: caption is never null, because both the constructor and setCaption turn null into
	 * "".
	 */
	private String caption = "";

	/**
	 * Constructs a new CaptionText object.
	 *
	 * @param caption Window caption string. A null value is converted to a blank string.
	 *
	 * @see #equals(Object)
	 */
	public CaptionText(String caption) {
		this.caption = caption != null ? caption : "";
	}

	/**
	 * Returns the window caption string.
	 * @return String  A non-null string containing the window's caption (may be blank).
	 */
	public String getCaption() {
		return (caption);
	}

	/**
	 * Sets the window caption.
	 * @param caption  The caption string (a null value is converted to a blank string).
	 */
	public void setCaption(String caption) {
		this.caption = caption != null ? caption : "";
	}

	/**
	 * Compares the two window captions exactly (this is not a sub-string compare).
	 * Any string that does not match exactly will fail.
	 * A null argument matches an empty caption.
	 * @param  right The "other string" to compare with this caption.
	 * @return boolean  True if the captions exactly match, false otherwise.
	 */
	public boolean equals(Object right) {
		if (right == null) {
			// Given the invariant, a null argument matches only the empty caption.
			return caption == null || caption.equals("") ? true : false;
		} else if (right instanceof CaptionText) {
			// Another CaptionText matches only when its caption is exactly equal, case included.
			return caption.equals(((CaptionText)right).getCaption());
		} else {
			// Any other object is compared through its toString. A String, or any object that
			// prints the same text, matches exactly and case-sensitively.
			if (caption != null && caption.equals(right.toString())) {
				return true;
			}
			return false;
		}
	}

	/** Returns the window caption string.
	 * @return The window caption string.
	 */
	public String toString() {
		return (caption);
	}
}
