/*
 * Edits a RecognitionString as text through StringDisplay and writes the edited string back into
 * the same object.
 */
package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.value.RecognitionString;

public class RecognitionStringDisplay extends StringDisplay implements IDisplayValueClass {

	/**
	 * Returns an object updated from the component.
	 */

	public Object getUpdatedObject(Object obj, java.awt.Component component) {
		String result = (String) (super.getUpdatedObject(obj, component));
		// After the cast, only a null result fails this test, so null skips the update; the
		// original object is always returned.
		if (result instanceof String) {
			RecognitionString recString = (RecognitionString) obj;
			recString.setRecognitionString(result);
		}
		return obj;
	}
}
