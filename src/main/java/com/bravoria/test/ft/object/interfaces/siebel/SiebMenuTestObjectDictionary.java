/*
 * Builds a lookup table of test objects keyed by each one's RepositoryName property; the private
 * constructor leaves createDictionary as the only way to make one.
 */
package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.HashtableEx;

public class SiebMenuTestObjectDictionary extends HashtableEx 
{    
	final static String REPOSITORY_NAME = "RepositoryName" ;
    
    private SiebMenuTestObjectDictionary() 
    {

    }

    static public SiebMenuTestObjectDictionary createDictionary(TestObject[] tos) 
    {
	SiebMenuTestObjectDictionary tod = new SiebMenuTestObjectDictionary() ;
	
    	// A null array yields an empty dictionary, not null.
    	if(tos != null)
    	{
    		for(int toIndex = 0; toIndex < tos.length; toIndex++)
		    {
    			// Each element must be a SiebTestObject, or this cast throws ClassCastException.
    			SiebTestObject to = (SiebTestObject)tos[toIndex] ;
    			tod.put(to.getProperty(REPOSITORY_NAME), to) ;
		    } 
		    
		    return tod ;
    	}
    	else
    	{
    		return tod ;
    	} 
    }
}
