package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.HashtableEx;

/**
* Holds a collection of TestObjects of type <b>Toolbar</b>.	
* To create a list of the <b>SiebToolbarTestObject</b> objects,
* use the <b>getChildren</b> or <b>getObjects</b> methods, then call 
* <b>createDictionary(t)</b> to create the dictionary.
*/
public class SiebToolbarTestObjectDictionary extends HashtableEx {
	/**The property holding the repository name*/
	static final String REPOSITORY_NAME = "RepositoryName";

/**
 * Constructor for SiebToolbarTestObjectDictionary.
 */
private SiebToolbarTestObjectDictionary() {
	super();
}

/**
 * Create a dictionary.
 * @param tos array of TestObject.
 * @return an instance of SiebToolbarTestObjectDictionary.
 */
public static SiebToolbarTestObjectDictionary createDictionary(TestObject[] tos) 
{
	// A null array yields an empty dictionary rather than an exception.
	SiebToolbarTestObjectDictionary ht = new SiebToolbarTestObjectDictionary();
	if (tos != null) {
		for (int i = 0; i < tos.length; i++) {
			// Every element must be a SiebTestObject, or the cast throws ClassCastException.
			SiebTestObject sto = (SiebTestObject)tos[i];
			Object key = sto.getProperty(SiebToolbarTestObjectDictionary.REPOSITORY_NAME);
			// Entries are keyed by RepositoryName. A later object with the same name replaces an
			// earlier one, so the dictionary can hold fewer entries than the array.
			ht.put(key, sto);
		}
	}
	return ht;
}
}
