package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ProxyTestObject;

/** 
*  Allows an object that is acting as the MenuBar host to find
*  the appropriate wrapped JMenuBar instance.
*/
public interface IMenuBarHost{
	/**
	*Returns a TestObject representing the MenuBar we are hosting.
	* @return A TestObject representing the MenuBar we are hosting
	*/
	ProxyTestObject getMenuBar() ;
}
