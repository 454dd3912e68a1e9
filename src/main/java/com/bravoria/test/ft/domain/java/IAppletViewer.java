package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ProxyTestObject;

/** 
 * Allows an object that is acting as an AppletViewer to find the
 * appropriate wrapped Applet instance.
	*/
public interface IAppletViewer {
	/**
	* Returns a TestObject representing the Applet we are hosting.
	* @return A TestObject representing the Applet we are hosting
	*/
	ProxyTestObject getAppletChild( );
}
