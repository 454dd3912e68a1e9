package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.HashtableEx;

/**
* Holds a collection of TestObjects of type <b>View</b>.	
* To create a list of the <b>SiebViewTestObject</b> objects,
* use the <b>getChildren</b> or <b>getObjects</b> methods, then call 
* <b>createDictionary(t)</b> to create the dictionary.
*/
public class SiebViewTestObjectDictionary extends HashtableEx {
	/**The property holding the repository name*/
	static final String REPOSITORY_NAME = "RepositoryName";

/**
 * Constructor for SiebViewTestObjectDictionary.
 */
private SiebViewTestObjectDictionary() {
	super();
}

/**
 * Create a dictionary.
 * @param tos array of TestObject.
 * @return an instance of SiebViewTestObjectDictionary.
 */
public static SiebViewTestObjectDictionary createDictionary(TestObject[] tos) 
{
	// A null array yields an empty dictionary.
	SiebViewTestObjectDictionary ht = new SiebViewTestObjectDictionary();
	if (tos != null) {
		for (int i = 0; i < tos.length; i++) {
			// Each element must be a SiebTestObject, or the cast throws ClassCastException.
			SiebTestObject sto = (SiebTestObject)tos[i];
			Object key = sto.getProperty(SiebViewTestObjectDictionary.REPOSITORY_NAME);
			// Objects sharing a RepositoryName overwrite one another, and the last one in the
			// array wins.
			ht.put(key, sto);
		}
	}
	return ht;
}
}
