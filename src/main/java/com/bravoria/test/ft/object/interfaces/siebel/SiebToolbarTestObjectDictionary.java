package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.HashtableEx;

/**
 * Built the same way as SiebTestObjectDictionary, keyed by each object's RepositoryName property.
 */
public class SiebToolbarTestObjectDictionary  extends HashtableEx
{
	static final String REPOSITORY_NAME = "RepositoryName";
	
	private SiebToolbarTestObjectDictionary(){};
	
	/**
	 * Constructs a new <code>SiebToolbarTestObjectDictionary</code> containing the 
	 * elements of the passed array of TestObjects. The key for each TestObject
	 * is its repository name.
	 * @param tos The TestObject array.
	 * @return The populated <code>SiebToolbarTestObjectDictionary</code>, or an empty one
	 * if there is no information passed in.
	 */
	public static SiebToolbarTestObjectDictionary createDictionary(TestObject[] tos)
	{
		SiebToolbarTestObjectDictionary tod = new SiebToolbarTestObjectDictionary();
				
		// Null input gives an empty dictionary rather than null.
		if (tos != null) {
			for (int toIndex = 0; toIndex < tos.length; toIndex++) {
				// Each element must be a non-null SiebTestObject, otherwise the cast or
				// getProperty throws.
				SiebTestObject to = (SiebTestObject)tos[toIndex];
				
				tod.put(to.getProperty(REPOSITORY_NAME), to);
			}
			return tod;
		}
		return tod;
	}


} /* SiebToolbarTestObjectDictionary */
