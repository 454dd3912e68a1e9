package com.bravoria.test.ft.services;

/**
 * Chooses the source control the tool works with: 1 for ClearCase, any other value for none.
 */
public class CMServiceSetter
{
	public void setService(int type)
	{
		CMService.getInstance().setFactory(type == 1 ? (ICMFactory) new ClearCaseCMServiceFactory() : new NoCMServiceFactory());
	}
}
