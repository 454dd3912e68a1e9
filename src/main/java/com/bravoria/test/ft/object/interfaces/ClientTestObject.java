package com.bravoria.test.ft.object.interfaces;

/**
 * The test object a GUI action is applied to, as the script's side holds it when it tells the
 * log's participants about the action.
 */
public class ClientTestObject extends TestObject
{
	public ClientTestObject(TestObject obj)
	{
		super(obj);
	}
}
