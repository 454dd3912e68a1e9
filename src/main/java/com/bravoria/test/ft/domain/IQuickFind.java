package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.object.manager.FindResult;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.vp.impl.Property;

/**
 * Find operations a proxy can offer beyond the generic search; several methods return null when
 * the proxy does not implement them.
 */
public interface IQuickFind
{
	/**
	 * Searches for an object using a flexible search.  This performs a quick match, less powerful
	 * than "dynamic" matching, but more powerful than "static".
	 * @param possible An array of test objects to search in for the child
	 * @param score A score for this child.  If a store is supplied, a match
	 * will only be returned if the score is better than the stored match.
	 * @return An object found with the less powerful "dynamic" method or null.
	 */
    public FindResult find(IMappedTestObject[] possible, int score);

    /**
     * Searches for a child using dynamic recognition.
     * @param possible An array of test objects to search in for the child
     * @param score A score for this child.  If a store is supplied, a match
     * will only be returned if the score is better than the stored match.
     * @return An object found with the most powerful "dynamic" method or null.
     */
    public FindResult findElementWithDynamicFind( IMappedTestObject[] possible, int score );

	/**
	* To check whether a given property can be try to optimize directly or not.
	*/
	public boolean isPropertyOptimizable(Property prop);

   /**
     * Optimized way to get child nodes using the properties of the search.
     * @param prop properties of the object being searched
     * @param strict specifies whether looking for exact match or partial match
     * @return the array of children of this node which match the properties of the find.
     * or null if not implemented.
     */
    public ProxyTestObject[] getElementsDirectly(Property prop, boolean strict);

	/**
     * Optimized way to get all children of the this element by the find tag.
     * @param tag the tag of the elements being searched
     * @return the array of children of this node which match the tag
     * or null if not implemented.
     */
    public ProxyTestObject[] getElementsByTagInProxyTestObjects(String tag);
    /**
     * These variants follow the by-tag lookup; the Mappable ones are named for mappable elements,
     * and the name lookups still call their argument tag.
     */
    public ProxyTestObject[] getMappableElementsByTagInProxyTestObjects(String tag);
    public ProxyTestObject[] getMappableElementsByNameInProxyTestObjects(String tag);
    public ProxyTestObject[] getElementsByNameInProxyTestObjects(String tag);
    
    /**
     * Return whether we should look for children with the id and name set (include name and data
     * attributes).
     * @return whether should score children higher if they have id, name or data attributes
     */
    public boolean isScoreForFindBYIdorName();
    
    /*
     * The find in the actual proxies (instead of finding elements on the server and then selecting them 
     * in the client. returns if find is optimized
     */
    public boolean isFindOptimized(FindPropertySet find);
    
    /*
     * The find in the actual proxies (instead of finding elements on the server and then selecting them 
     * in the client.  so, call the find method in the proxies directly
     */
    public ProxyTestObject[] findElementsDirectly(boolean strict);
    
    /*
     * Call a jquery command which mimnicks the findElementsdirectly to query the document object of 
     * the body.
     * 
     */
   
    public boolean callJqueryFind();
    
    /*
     * Call a JQUERY command which will return a proxy test object matching the values which are 
     * regular expressions with exactValue being not set.
     */
    
    public ProxyTestObject[] findElementsViaQuery(boolean strict); 
    
    /**
     * Takes several properties at once, unlike getElementsDirectly, which takes one Property.
     */
    public ProxyTestObject[] findElementsMatchingRegex(Property [] props); 
    
}
