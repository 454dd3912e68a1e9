package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.HashtableEx;

/**
 * A hash-table of screen test objects keyed by their repositoryName properties.
 */
public class SiebScreenTestObjectDictionary extends HashtableEx {
	static final String REPOSITORY_NAME = "RepositoryName"; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	private SiebScreenTestObjectDictionary() {
		super();
	}
	
	/**
	 * Creates a dictionary of screen test objects keyed by their repository names.
	 * 
	 * @param screens The screen test objects used to create the dictionary.
	 * @return		  A new dictionary containing the specified screens.
	 */
	public static SiebScreenTestObjectDictionary createDictionary(TestObject[] screens) {
		// A null array yields an empty dictionary rather than null.
		SiebScreenTestObjectDictionary dictionary = new SiebScreenTestObjectDictionary();
		
		if (screens != null) {			
			for (int i = 0; i < screens.length; i++) {
				// Every element must be a SiebTestObject, or the cast throws ClassCastException.
				SiebTestObject screen = (SiebTestObject)screens[i];
				// Screens that share a RepositoryName share one key, so only one of them remains.
				dictionary.put(screen.getProperty(REPOSITORY_NAME), screen);
			}
		}
		return dictionary;
	}
}
