/*
 * Builds a hash table of Siebel test objects keyed by each one's RepositoryName property; the
 * private constructor makes createDictionary the only way to get one.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.HashtableEx;

public class SiebAppletTestObjectDictionary extends HashtableEx {

	private SiebAppletTestObjectDictionary()
	{
	}


	public static SiebAppletTestObjectDictionary createDictionary(TestObject[] objectArray)
	{
		SiebAppletTestObjectDictionary dict = new SiebAppletTestObjectDictionary();
		// A null array gives back an empty dictionary instead of failing.
		if (objectArray != null) {
			for (int i=0; i<objectArray.length; i++) {
				SiebTestObject testObj = (SiebTestObject)objectArray[i];
				dict.put(testObj.getProperty(REPOSITORY_NAME),testObj);
			}
		}
		return dict;
	}


	/** Property used as hash key
	 */
	static final String REPOSITORY_NAME		= "RepositoryName";

}
