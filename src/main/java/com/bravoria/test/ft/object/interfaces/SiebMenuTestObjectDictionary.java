/*
 * Groups menu test objects into a hash table keyed by their RepositoryName property, created only
 * through the static createDictionary factory.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.HashtableEx;

public class SiebMenuTestObjectDictionary extends HashtableEx {

	private SiebMenuTestObjectDictionary()
	{
	}


	public static SiebMenuTestObjectDictionary createDictionary(TestObject[] objectArray)
	{
		SiebMenuTestObjectDictionary dict = new SiebMenuTestObjectDictionary();
		if (objectArray != null) {
			for (int i=0; i<objectArray.length; i++) {
				// Every element must be a SiebTestObject, or this cast throws before the
				// dictionary is returned.
				SiebTestObject testObj = (SiebTestObject)objectArray[i];
				dict.put(testObj.getProperty(REPOSITORY_NAME),testObj);
			}
		}
		return dict;
	}


	/** Hash key
	 */
	static final String REPOSITORY_NAME		= "RepositoryName";

}
