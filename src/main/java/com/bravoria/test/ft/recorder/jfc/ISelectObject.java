package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;

/**
 * Define functionality to allow the caller to pass on an object selected from the
 * rest of the application.
 */
public interface ISelectObject {
	
	/**
	 * Set the test object that was selected.
	 * 
	 * @param to - test object that was selected
	 * @return true if an object was selected
	 */
	boolean setSelectedObject(CachedTestObject to);
}
