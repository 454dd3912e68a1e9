package com.bravoria.test.ft.services;

import com.bravoria.test.ft.cm.ClearCase;

/**
 * Hands out the factory of source-control transactions: the ClearCase one when the ClearCase
 * client is installed, the one that does nothing otherwise, until CMServiceSetter chooses.
 */
public class CMService
{
	private static CMService instance = null;
	private ICMFactory factory = null;

	private CMService()
	{
	}

	public static synchronized CMService getInstance()
	{
		if (instance == null)
			instance = new CMService();
		return instance;
	}

	public synchronized ICMFactory getFactory()
	{
		if (factory == null)
			factory = ClearCase.GetCMType() == 1 ? (ICMFactory) new ClearCaseCMServiceFactory() : new NoCMServiceFactory();
		return factory;
	}

	synchronized void setFactory(ICMFactory factory)
	{
		this.factory = factory;
	}
}
