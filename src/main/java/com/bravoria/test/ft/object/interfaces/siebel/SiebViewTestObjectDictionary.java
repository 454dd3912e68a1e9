package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.HashtableEx;

/**
 * A dictionary of Siebel test objects keyed by their repository name.
 */ 

public class SiebViewTestObjectDictionary extends HashtableEx
{

	static final String REPOSITORY_NAME = "RepositoryName";

	private SiebViewTestObjectDictionary() {
		super();
	}

/**
	
	The key is the Repository Name.
	@returns the instance
	@param tos the array with the objects just found.
*/
	public static  SiebViewTestObjectDictionary createDictionary(TestObject[] tos)
	{
		SiebViewTestObjectDictionary tod= new SiebViewTestObjectDictionary();
		// A null array yields an empty dictionary rather than an exception. Both branches return
		// the same instance.
		if (tos != null)
		{
			for (int toIndex=0;toIndex<tos.length;toIndex++)
			{
				// Every element must be a SiebTestObject, or the cast throws ClassCastException.
				// Its "RepositoryName" property becomes the key.
				SiebTestObject to = (SiebTestObject) tos[toIndex];
				tod.put(to.getProperty(REPOSITORY_NAME), to);
			}

			return tod;
		}
		else
			return tod;
	}
}
