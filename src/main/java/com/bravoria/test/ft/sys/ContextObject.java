/*
 * Holds the context for locating a test object: a mapped object, a proxy, or a path of mapped
 * objects with a current position. Each constructor fills one of these, and the setters replace
 * any part separately; getContextMappedObject reads the path position first.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class ContextObject {
	private IMappedTestObject mappedObject=null;
	private ProxyTestObject contextProxy=null;
	private SpyMappedTestObject[] pathToFind=null;
	/**
	 * The value -1 means no path position is selected, so getContextMappedObject falls back to
	 * mappedObject.
	 */
	private int pathToFindIndex=-1;
	
	public ContextObject(SpyMappedTestObject[] pathToFind, int startingIndex) {
		this.pathToFind=pathToFind;
		this.pathToFindIndex=startingIndex;
	}
	
	public ContextObject(IMappedTestObject mappedObject) {
		this.mappedObject=mappedObject;
	}
	
	public ContextObject(ProxyTestObject proxy) {
		this.contextProxy=proxy;
	}
	
	public IMappedTestObject getContextMappedObject() {
		// A non-negative index wins over mappedObject; for example, index 2 on a three-entry path
		// returns its last entry.
		if (this.pathToFindIndex>=0) return this.pathToFind[this.pathToFindIndex];
		else return this.mappedObject;
	}
	public IMappedTestObject getContextMappedObject(int index) {
		// A negative index gives null without consulting mappedObject.
		if (index>=0) return this.pathToFind[index];
		else return null;
	}	
	public void setContextMappedObject(IMappedTestObject object) {
		this.mappedObject=object;
	}
	
	public ProxyTestObject getContextProxy() {
		return this.contextProxy;
	}
	public void setContextProxy(ProxyTestObject proxy) {
		this.contextProxy=proxy;
	}
	public SpyMappedTestObject[] getContextPathToFind() {
		return this.pathToFind;
	}
	public void setContextPathToFind(SpyMappedTestObject[] pathToFind) {
		this.pathToFind=pathToFind;
	}
	public int getContextPathToFindIndex() {
		return this.pathToFindIndex;
	}
	public void setContextPathToFindIndex(int index) {
		this.pathToFindIndex=index;
	}
}
