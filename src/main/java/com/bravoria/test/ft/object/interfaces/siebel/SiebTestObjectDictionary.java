package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.HashtableEx;

public class SiebTestObjectDictionary extends HashtableEx
{
	static final String REPOSITORY_NAME = "RepositoryName";
	
	/**
	 * Private, so instances are created only through createDictionary.
	 */
	private SiebTestObjectDictionary(){};
	
	/**
	 * Constructs a new <code>SiebTestObjectDictionary</code> containing the 
	 * elements of the passed array of TestObjects. The key for each TestObject
	 * is its repository name.
	 * @param tos The TestObject array.
	 * @return The populated <code>SiebTestObjectDictionary</code>, or an empty one
	 * if there is no information passed in.
	 */
	public static SiebTestObjectDictionary createDictionary(TestObject[] tos)
	{
		SiebTestObjectDictionary tod = new SiebTestObjectDictionary();
				
		// A null array yields an empty dictionary rather than null.
		if (tos != null) {
			for (int toIndex = 0; toIndex < tos.length; toIndex++) {
				// Every element must be a non-null SiebTestObject, otherwise the cast or
				// getProperty throws.
				SiebTestObject to = (SiebTestObject)tos[toIndex];
				
				tod.put(to.getProperty(REPOSITORY_NAME), to);
			}
			return tod;
		}
		return tod;
	}


} /* SiebTestObjectDictionary */
