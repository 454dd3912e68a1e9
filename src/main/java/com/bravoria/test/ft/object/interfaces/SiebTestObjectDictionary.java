package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.HashtableEx;

/**
 * A hash-table of SiebTestObject objects keyed by their repositoryName properties.
 */
public class SiebTestObjectDictionary extends HashtableEx {
	static final String REPOSITORY_NAME = "RepositoryName"; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	private SiebTestObjectDictionary() {
		super();
	}
	
	/**
	 * Creates a dictionary of Siebel test objects keyed by their repository names.
	 * 
	 * @param components	The Siebel test objects used to create the dictionary.
	 * @return		  		A new dictionary containing the specified components.
	 */
	public static SiebTestObjectDictionary createDictionary(TestObject[] components) {
		// A null array gives an empty dictionary, never null.
		SiebTestObjectDictionary dictionary = new SiebTestObjectDictionary();
		
		if (components != null) {			
			for (int i = 0; i < components.length; i++) {
				// Each element must be a SiebTestObject, or the cast throws ClassCastException.
				SiebTestObject component = (SiebTestObject)components[i];
				// Components with the same RepositoryName collapse into one entry.
				dictionary.put(component.getProperty(REPOSITORY_NAME), component);
			}
		}
		return dictionary;
	}
}
